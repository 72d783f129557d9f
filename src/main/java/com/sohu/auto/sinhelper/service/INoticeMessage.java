package com.sohu.auto.sinhelper.service;

/**
 * Callback for UI listeners, passing the current unread message count.
 */
public interface INoticeMessage {
	/**
	 * 描述: 当接收到最新消息时通知UI<br>
	 * @param unread 未读消息数
	 */
	public void noticeNewMessage(int unread); 
}
