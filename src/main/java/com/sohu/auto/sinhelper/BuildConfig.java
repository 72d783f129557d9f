package com.sohu.auto.sinhelper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
