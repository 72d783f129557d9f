/*
 * Holds a privilege's title and summary text as two strings.
 */
package com.sohu.auto.sinhelper.entitys;

public class PrivilegeInfo {
	public String mPrivilegeTitleString;
	public String mPrivilegeSummaryString;
}
