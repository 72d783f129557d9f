package com.umeng.common;

/**
 * Stand-in for the analytics SDK's log switch; nothing reads it.
 */
public class Log {
	public static boolean LOG = false;
}
