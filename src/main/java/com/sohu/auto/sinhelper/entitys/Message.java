/*
 * Serializable message item whose natural order is by publish time, newest first.
 */
package com.sohu.auto.sinhelper.entitys;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Message implements Serializable,Comparable<Message>{
	public int id;							// 消息id
	public int type = 0;					// 消息类型
	public int isNew;						// 是否是新消息
	public String title;						// 消息标题
	public String url;						// 消息地址
	public String picurl;						// 消息图片地址
	public String pubdate;						// 发布时间
	public String content;
	public String author;
	@Override
	public int compareTo(Message another) {
		// Both pubdate strings are parsed on every call. The reversed compare makes a later
		// pubdate sort before an earlier one. If either string fails to parse, the trace is
		// printed and 0 is returned, so the pair counts as equal.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date curDate = formatter.parse(this.pubdate);
			Date anDate = formatter.parse(another.pubdate);
			return anDate.compareTo(curDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
}
