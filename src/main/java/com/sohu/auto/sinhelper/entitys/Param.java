package com.sohu.auto.sinhelper.entitys;

/**
 * One field of a query form. All attributes, the pattern included, are strings.
 */
public class Param {
	public String hint;		// 参数标题
	public String desc; 	// 参数栏内描述信息，比如:车牌号码
	public String regular;	// 正则表达式
	public String values;	// 参数对应的值
	public String type;		// 参数类型(input==输入框  select==选择框  checkbox==勾选框)
	public String title;
	public String name;
	public String defaults;
}
