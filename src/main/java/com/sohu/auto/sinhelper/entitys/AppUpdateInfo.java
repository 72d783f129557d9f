/*
 * Holds the details of an available app update; mustUpdate is the only int field, and all the
 * others are strings.
 */
package com.sohu.auto.sinhelper.entitys;

public class AppUpdateInfo {
    public String url;
    public String updateContent;
    public String desc;
    public String productName;
    public String version;
    public String pubDate;
    public String versionDesc;
    public int mustUpdate; // 0 没必要升级  1 必须升级
}
