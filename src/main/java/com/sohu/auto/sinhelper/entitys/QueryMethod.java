/*
 * One query method offered for a city, listing the input parameters it requires.
 */
package com.sohu.auto.sinhelper.entitys;

import java.util.List;

public class QueryMethod {
	public String methodName;
	public String methodValue;
	public String desc; // 查询方法描述信息(eg. 车牌号+车架号 ,车牌号＋发动机号等)
	public List<Param> params;			// 该查询方法所需要参数
}
