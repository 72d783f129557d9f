/*
 * User profile with personal, licence and membership fields; score, level and gold are strings,
 * while sex, member and memberLevel are ints.
 */
package com.sohu.auto.sinhelper.entitys;

public class User {
	public int sex;
	public String trueName;
	public int member;
	public int memberLevel;
	public String score;				// 积分
	public String level;				// 等级
	public String sinopecUserId;
	public String nickName;
	public String headImg;
	public String cardId;			// 户籍证号
	public String licneceNum;		// 驾照证号
	public String birth;
	public String gold;
	public String licenceApplytime;
	public String id;
	/**
	 * Starts as an empty string rather than null, unlike the other string fields.
	 */
	public String cityCode = "";		// 所属城市编码
	public String cityName;		// 所属城市名称
	
	
	public String telphoneNo;
	public String message;
	public String notice;
}
