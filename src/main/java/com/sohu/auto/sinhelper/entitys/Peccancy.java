/*
 * Serializable record of one traffic violation, with every field, including the score deduction
 * and the fine, stored as a String.
 */
package com.sohu.auto.sinhelper.entitys;

import java.io.Serializable;

public class Peccancy implements Serializable{
public String deductScore;	// 扣分
public String breakrulesCode;// 违章代码
public String area;			// 违章地址
public String datestr;		// 违章时间
public String content;		// 违章行为 
public String deal;			// 处理结果(如果已经处理，则有相应处理意见，否则为“未处理”)
public String penalty;		// 罚金
public String status;
}
