/*
 * A started service that restores the user's session, loads the car list and then polls the server
 * on a background thread for new messages and fuel-bill alerts. onCreate logs in with saved
 * credentials, or anonymously, and then starts UpdateRunnable. The loop calls getPrivateMessage,
 * getUpdateMessage and getAccountAlert in turn. Each request answers through an IResponseListener
 * callback that writes shared fields on AutoApplication, stores data through MessageDB and raises
 * a notification through showNotification. The term field passes the billing period from the alert
 * callback to getAccountList and to the bill notification.
 */
package com.sohu.auto.sinhelper.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.Account;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.entitys.Message;
import com.sohu.auto.sinhelper.entitys.Subject;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.homepage.PushBillActivity;
import com.sohu.auto.sinhelper.modules.inbox.PushMessageDetailActivity;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListRequest;
import com.sohu.auto.sinhelper.protocol.account.GetAccountListResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarResponse;
import com.sohu.auto.sinhelper.protocol.inbox.GetAccountAlertRequest;
import com.sohu.auto.sinhelper.protocol.inbox.GetAccountAlertResponse;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListRequest;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListResponse;
import com.sohu.auto.sinhelper.protocol.inbox.PrivateMessageListRequest;
import com.sohu.auto.sinhelper.protocol.inbox.PrivateMessageListResponse;
import com.sohu.auto.sinhelper.protocol.inbox.UpdateMessageRequest;
import com.sohu.auto.sinhelper.protocol.login.json.LoginRequest;
import com.sohu.auto.sinhelper.protocol.login.json.LoginResponse;
import com.sohu.auto.sinhelper.utils.SettingsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateMessageService extends Service {

	/**
	 * The application object, cast from getApplicationContext, holds the user, subjects, cars and
	 * unread counters that these callbacks read and write.
	 */
	private AutoApplication mAutoApplication;
	private Context mContext;

	/**
	 * Volatile because onDestroy writes it on the main thread while the poll thread reads it. The
	 * loop checks it only at the top of each round, so a round that has started still finishes its
	 * sleeps and fetches.
	 */
	private volatile boolean mIsWork = true;

	private NotificationManager mNotificationManager = null;
	
	/**
	 * Set by the getAccountAlert callback and read later by getAccountList and the bill intent, so
	 * it holds the most recent period returned.
	 */
	private String term;
	
	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mAutoApplication = (AutoApplication) getApplicationContext();
		mIsWork = true;
		
		// The login is asynchronous, and the poll thread starts right after without waiting for
		// it, so sUser may still be null during the first round.
		if (!mAutoApplication.isLogined) {
			onLogin();
		}
		
		Thread updateThread = new Thread(new UpdateRunnable());
		updateThread.start();
	}

	/**
	 * Uses the saved userid and password only when both are non-empty. Otherwise it falls back to
	 * an anonymous session whose settings are keyed by the device IMEI.
	 */
	private void onLogin() {
		String username = "";
		String password = "";

		if (!(ConfigManager.getInstance(mContext).loadString("userid")
				.equals(""))
				&& !ConfigManager.getInstance(mContext).loadString("password")
						.equals("")) {

			username = ConfigManager.getInstance(mContext).loadString("userid");
			password = ConfigManager.getInstance(mContext).loadString(
					"password");
			ClientSession.getInstance().setUserName(username);
			ClientSession.getInstance().setPassword(password);

			mAutoApplication.sSettingsUtil = new SettingsUtil(mContext,
					username);

			ClientSession.getInstance().asynGetResponse(new LoginRequest(1),

			new IResponseListener() {
				@Override
				public void onResponse(BaseHttpResponse response,
						BaseHttpRequest request, ControlRunnable currentThread) {
					LoginResponse loginResponse = (LoginResponse) response;
					// sUser is replaced only when the response carries a user, but loginResult
					// runs either way.
					if (loginResponse.user != null) {
						mAutoApplication.sUser = loginResponse.user;
					}
					loginResult(0);
				}
			}, null, null);
		} else {
			mAutoApplication.sSettingsUtil = new SettingsUtil(mContext,
					ClientSession.getInstance().IMEI);
			onAnonymityLogin();
		}
	}

	private void onAnonymityLogin() {
		// Clearing both credentials makes later requests go out without a user.
		ClientSession.getInstance().setUserName(null);
		ClientSession.getInstance().setPassword(null);
		loginResult(0);
	}

	/**
	 * Reads the region from the per-user SettingsUtil, which onLogin must create first. An empty
	 * adminCode selects the fixed defaults. Cars are fetched only when the shared list is null or
	 * empty.
	 */
	private void loginResult(int state) {

		if (!mAutoApplication.sSettingsUtil.getString("adminCode").equals("")) {
			mAutoApplication.sAdminCode = mAutoApplication.sSettingsUtil
					.getString("adminCode");
			mAutoApplication.sAdminName = mAutoApplication.sSettingsUtil
					.getString("adminName");
		} else {
			mAutoApplication.sAdminCode = "110000";
			mAutoApplication.sAdminName = "北京";
		}

		if (mAutoApplication.sCarArrayList == null
				|| mAutoApplication.sCarArrayList.size() == 0) {
			getCarList();
		}
	}

	private void getCarList() {
		ClientSession.getInstance().asynGetResponse(new ListCarRequest(),

		new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable currentThread) {
				ListCarResponse carListResponse = (ListCarResponse) response;
				List<Car> carList = carListResponse.carList;

				// store the cars in reverse order
				int i = 0;
				// Filling runs from the last element to the first while i appends at the end, so a
				// reply of [A, B, C] becomes [C, B, A].
				mAutoApplication.sCarArrayList = new ArrayList<Car>();
				for (int j = carList.size() - 1; j >= 0; j--) {
					mAutoApplication.sCarArrayList.add(i++,
							(Car) carList.get(j));
				}
			}
		}, null, null);
	}

	private void getAccountAlert() {
		// The bill check runs only for users with member == 1 and a non-empty cardId. For anyone
		// else the round skips it without any notice.
		if (mAutoApplication.sUser != null
				&& mAutoApplication.sUser.member == 1 && mAutoApplication.sUser.cardId != null && !mAutoApplication.sUser.cardId.equals("")) {
			ClientSession.getInstance().asynGetResponse(
					new GetAccountAlertRequest(mAutoApplication.sUser.cardId),

					new IResponseListener() {

						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request,
								ControlRunnable currentThread) {
							GetAccountAlertResponse getAccountAlertResponse = (GetAccountAlertResponse) response;
							Message message = new Message();
							// The notification title is the returned period followed by the bill
							// label.
							message.title = getAccountAlertResponse.term + "对账单";
							term = getAccountAlertResponse.term;
							getAccountList(message);
						}
					}, null, null);
		}
	}

	/**
	 * Must run after term has been set by the alert callback. It shows the bill notification with
	 * isMessage false and then tells the listener with code 4.
	 */
	private void getAccountList(final Message message) {
		ClientSession.getInstance().asynGetResponse(
				new GetAccountListRequest(mAutoApplication.sUser.cardId, term),

				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						GetAccountListResponse getAccountResponse = (GetAccountListResponse) response;
						showNotification(R.drawable.icon, "加油站账单", message, null, false, getAccountResponse.accounts);
						if (mAutoApplication.mINoticeMessage != null) {
							mAutoApplication.mINoticeMessage.noticeNewMessage(4);
						}
					}
				});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only clears the flag; the poll thread notices it after its current sleep.
		mIsWork = false;
	}

	/**
	 * Every notification uses the id R.string.notify_id, so each one replaces the one before. For
	 * messages, an unread count other than 1 opens HomeActivity with haveNewMessage set to 29 or 7
	 * by cid, and exactly 1 opens the message detail. Bills set haveNewMessage to 10 and open
	 * PushBillActivity.
	 */
	public void showNotification(int icon, String title, Message message,
			String cid, boolean isMessage, ArrayList<Account> accounts) {
		Notification notification = new Notification(icon, title + ": "
				+ message.title, System.currentTimeMillis());
		// DEFAULT_ALL turns on the default sound, vibration and lights; FLAG_AUTO_CANCEL removes
		// the notification when it is tapped.
		notification.defaults |= Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = null;
		if (isMessage) {
			if (mAutoApplication.sNewMessage != 1) {
				if (cid.equals(AutoApplication.INBOX_CID[0]))
					mAutoApplication.haveNewMessage = 29;
				else
					mAutoApplication.haveNewMessage = 7;
				intent = new Intent(this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = new Intent(this, PushMessageDetailActivity.class);
				intent.putExtra("ID", message.id);
				intent.putExtra("CID", cid);
				intent.putExtra("URL", message.url);
				// The cid is parsed as an int here, so it must be a numeric string or parseInt
				// throws NumberFormatException.
				intent.putExtra("TYPE", Integer.parseInt(cid));
				intent.putExtra("MESSAGE", message);
			}
		} else {
			mAutoApplication.haveNewMessage = 10;
			intent = new Intent(this, PushBillActivity.class);
			intent.putExtra("title", "台帐对账单");
			intent.putExtra("accounts", accounts);
			intent.putExtra("term", term);
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, a single pending intent is reused and its
		// extras are replaced by the latest ones.
		PendingIntent pt = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (isMessage) {
			// With one unread message the text shows its title. With more it shows the count; for
			// example, sNewMessage 3 gives "3条未读消息".
			if (mAutoApplication.sNewMessage == 1)
				notification.setLatestEventInfo(this, title, message.title, pt);
			else
				notification.setLatestEventInfo(this, "新消息",
						mAutoApplication.sNewMessage + "条未读消息", pt);
		} else {
			notification.setLatestEventInfo(this, title, message.title, pt);
		}
		mNotificationManager.notify(R.string.notify_id, notification);
	}

	// 定时拉取消息推送，包括私信、消息主题以及消息
	class UpdateRunnable implements Runnable {
		@Override
		public void run() {
			while (mIsWork) {
				try {
					long time = System.currentTimeMillis();
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTimeInMillis(time);
					int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
					// Work runs only while the hour is 9 through 18; each round waits 30 minutes
					// (1800000 ms), then spaces the three fetches one minute (60000 ms) apart,
					// about 32 minutes per round. Outside those hours it checks once a minute.
					if (mHour > 8 && mHour < 19) {
						Thread.sleep(1800000);
						getPrivateMessage();
						Thread.sleep(60000);
						getUpdateMessage();
						Thread.sleep(60000);
						getAccountAlert();
					} else {
						// 工作时间以外每分钟再看一次时间
						Thread.sleep(60000);
					}
				} catch (InterruptedException e) {
					// An interrupt is only logged and the loop goes on; only mIsWork ends it.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Joins every subject's cid and lastid with commas. For example, cids 1 and 2 with lastids 40
	 * and 55 give "1,2" and "40,55" once the trailing comma is cut. This needs sSubjects to hold
	 * at least one subject.
	 */
	private void getUpdateMessage() {
		List<Subject> subjects = mAutoApplication.sSubjects;
		String cid_str = "", lastid_str = "";
		for (Subject subject : subjects) {
			cid_str += subject.cid + ",";
			lastid_str += subject.lastid + ",";
		}
		cid_str = cid_str.substring(0, cid_str.length() - 1);
		lastid_str = lastid_str.substring(0, lastid_str.length() - 1);

		ClientSession.getInstance().asynGetResponse(
				new UpdateMessageRequest(cid_str, lastid_str),

				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						// The callback does not read the response. It rewrites the subject table
						// from sSubjects as they stand, deleting first and then saving each one,
						// and fetches messages for any subject whose newCount is above 0.
						List<Subject> subjects = mAutoApplication.sSubjects;
						MessageDB.instance(mContext).deleteSubject();
						for (Subject subject : subjects) {
							MessageDB.instance(mContext).saveSubject(subject);
							if (subject.newCount > 0)
								pushMessage(subject.cid);
						}
					}
				}, null, null);
	}

	private void pushMessage(final String cid) {
		// Looks up the subject by cid for its lastid and unread count. The count is capped at 10,
		// so 25 new messages request only 10 after lastid.
		int lastid_str = mAutoApplication.getSubjectByID(cid).lastid;
		int newCount = mAutoApplication.getSubjectByID(cid).newCount;
		if (newCount > 10)
			newCount = 10;
		ClientSession.getInstance().asynGetResponse(
				new MessageListRequest(cid, lastid_str+"", newCount+""),

				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						MessageListResponse messageListResponse = (MessageListResponse) response;
						List<Subject> subjects = messageListResponse.subjects;
						// Only the first subject in the reply is used, and its cid replaces the
						// requested one inside this callback.
						String cid = subjects.get(0).cid;
						for (Message message : subjects.get(0).messageList) {
							if (message != null) {
								// Each message cancels and reposts the shared notification after
								// incrementing sNewMessage, so from the second message in a batch
								// onward the count text is shown.
								mNotificationManager
										.cancel(R.string.notify_id);
								String cName = "";
								if (cid.equals(AutoApplication.INBOX_CID[0]))
									cName = "用车贴士";
								else if (cid
										.equals(AutoApplication.INBOX_CID[1]))
									cName = "重要通知";
								mAutoApplication.sNewMessage ++;
								showNotification(R.drawable.icon, cName,
										message, cid, true, null);
							}
						}
						for (Subject subject : subjects) {
							MessageDB.instance(mContext).saveMessage(subject);
						}
						// The fetched messages come first and the old ones are appended, so the
						// response's list becomes the stored list with new messages ahead of old
						// ones.
						List<Message> oldMessageList = mAutoApplication
								.getSubjectByID(cid).messageList;
						for (Message message : oldMessageList) {
							subjects.get(0).messageList.add(message);
						}
						mAutoApplication.getSubjectByID(cid).messageList = subjects
								.get(0).messageList;
						// The unread count is reset and saved, so the next getUpdateMessage will
						// not fetch this subject again unless the server reports more.
						mAutoApplication.getSubjectByID(cid).newCount = 0;
						MessageDB
								.instance(mContext)
								.updateSubject(
										mAutoApplication.getSubjectByID(cid));
						// Listener codes follow the cid: 2, 3 and 5 for the first three INBOX_CID
						// entries; other cids send nothing.
						if (mAutoApplication.mINoticeMessage != null) {
							if (cid.equals(AutoApplication.INBOX_CID[0])) {
								mAutoApplication.mINoticeMessage
										.noticeNewMessage(2);
							} else if (cid.equals(AutoApplication.INBOX_CID[1])) {
								mAutoApplication.mINoticeMessage
										.noticeNewMessage(3);
							}else if (cid.equals(AutoApplication.INBOX_CID[2])) {
								mAutoApplication.mINoticeMessage
								.noticeNewMessage(5);
							}
						}
					}
				}, null, null);
	}

	/**
	 * Files every private message under INBOX_CID[0] and notifies with that category's name, then
	 * merges and saves the messages the same way pushMessage does.
	 */
	private void getPrivateMessage() {
		ClientSession.getInstance().asynGetResponse(
				new PrivateMessageListRequest(),

				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						PrivateMessageListResponse messageListResponse = (PrivateMessageListResponse) response;
						for (Message message : messageListResponse.messageList) {
							if (message != null) {
								mNotificationManager
										.cancel(R.string.notify_id);
								String cName = "用车贴士";
								mAutoApplication.sNewMessage ++;
								showNotification(R.drawable.icon, cName,
										message,
										AutoApplication.INBOX_CID[0], true,
										null);
							}
						}

						// The plain message list is wrapped in a Subject so MessageDB.saveMessage
						// can store it under the first inbox cid.
						Subject subject = new Subject();
						subject.cid = AutoApplication.INBOX_CID[0];
						subject.messageList = messageListResponse.messageList;
						MessageDB.instance(mContext).saveMessage(subject);
						List<Subject> subjects = new ArrayList<Subject>();
						subjects.add(subject);
						List<Message> oldMessageList = mAutoApplication
								.getSubjectByID(AutoApplication.INBOX_CID[0]).messageList;
						for (Message message : oldMessageList) {
							subjects.get(0).messageList.add(message);
						}
						mAutoApplication
								.getSubjectByID(AutoApplication.INBOX_CID[0]).messageList = subjects
								.get(0).messageList;
						mAutoApplication.getSubjectByID(
								AutoApplication.INBOX_CID[0]).newCount = 0;
						MessageDB.instance(mContext).updateSubject(
								mAutoApplication
										.getSubjectByID(AutoApplication.INBOX_CID[0]));
						// Always sends code 2, the same code pushMessage uses for INBOX_CID[0].
						if (mAutoApplication.mINoticeMessage != null) {
							mAutoApplication.mINoticeMessage
									.noticeNewMessage(2);
						}
					}
				}, null, null);
	}
}
