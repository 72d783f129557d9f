/*
 * A message column: its id, last message number, new-message count and message list.
 */
package com.sohu.auto.sinhelper.entitys;

import java.util.List;

public class Subject {
	public int lastid;		// 消息号
	public String cid;		// 栏目id(频道id)
	public int newCount;			// 栏目中消息数量
	public List<Message> messageList;	// 栏目中消息列表
}
