/*
 * Repeating timer built on a Handler: startTimer posts one message, and each time that message is
 * handled the next one is queued mInterval ms later before the callback runs, so a callback that
 * calls stopTimer still ends the chain.
 */
package com.sohu.auto.sinhelper.location;

import android.os.Handler;
import android.os.Message;

/**
 * 轻量级定时器
 */
public class MyTimer extends Handler {
	private final int mInterval;
	private final CallBack mCallBack;
	// 定时器消息索引
	private final int TIMERID;

	/**
	 * Runs on the looper of the thread that constructs it, as Handler's no-argument constructor
	 * does.
	 */
	public MyTimer(int timerId, int time, CallBack callBack) {
		this.mInterval = time;
		this.mCallBack = callBack;
		this.TIMERID = timerId;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages with any other code on this handler are ignored.
		if (msg.what == TIMERID) {
			Message msgTimer = obtainMessage(TIMERID);
			this.sendMessageDelayed(msgTimer, mInterval);
			if (mCallBack != null) {
				mCallBack.timerCallBack();
			}
		}
	}

	public void startTimer() {
		Message msg = obtainMessage(TIMERID);
		this.sendMessage(msg);
	}

	public void stopTimer() {
		this.removeMessages(TIMERID);
	}

	/**
	 * 回调函数
	 */
	public static interface CallBack {
		public void timerCallBack();
	}
}
