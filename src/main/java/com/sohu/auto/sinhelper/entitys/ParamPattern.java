/*
 * Query patterns for one city: its code, its name and its query methods, with methodNum stored
 * apart from the list.
 */
package com.sohu.auto.sinhelper.entitys;

import java.util.List;

public class ParamPattern {
	public String cityCode;
	public String cityName;
	public int methodNum;
	public List<QueryMethod> queryMethods;
}
