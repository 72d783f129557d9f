/*
 * Shows the inbox subject's messages in a pull-to-refresh list, opens a detail screen when a row
 * is clicked, and fetches newer or older messages from the server. List updates go through
 * mHandler on the thread that created the view: what 0 rebuilds the list from the application's
 * in-memory subjects, 2 rebuilds it and ends the refresh and footer progress, 5 shows footer
 * progress, 6 starts the update request and 7 hides footer progress. Pull-to-refresh waits a
 * second on a pool thread and then sends 6. getUpdateMessage then chains into pushMessage when new
 * messages are reported. The footer waits a second and calls onFooterClick to page further back.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.Subject;
import com.sohu.auto.sinhelper.modules.base.widget.PullToRefreshListView;
import com.sohu.auto.sinhelper.modules.home.adapters.MessageListAdapter;
import com.sohu.auto.sinhelper.modules.inbox.MessageDetailActivity;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListRequest;
import com.sohu.auto.sinhelper.protocol.inbox.MessageListResponse;
import com.sohu.auto.sinhelper.protocol.inbox.UpdateMessageRequest;
import com.sohu.auto.sinhelper.service.INoticeMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HomepageInboxView extends LinearLayout {

	private Context mContext;
	/**
	 * Delay in seconds that both the pull-refresh and footer tasks sleep before acting.
	 */
	private static final int TIME_REFRESH = 1;
	private PullToRefreshListView mNoticelListView;
	private AutoApplication mAutoApplication;
	private ImageView mShadowImageView;
	private View mTitleView;
	private INoticeMessage iNoticeMessage;
	/**
	 * Rebuilt by parseMessageData and handed to each new adapter; a row click reads it at position
	 * minus 1, so it has to match what the adapter shows.
	 */
	public List<com.sohu.auto.sinhelper.entitys.Message> messages;
	/**
	 * Used only for the delayed refresh and footer tasks, and replaced in onAttachedToWindow after
	 * a detach has shut it down.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);

	public HomepageInboxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomepageInboxView(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A pool that has been shut down rejects new tasks, so a view attached again needs a fresh
		// pool before refresh or footer work can run.
		if (mExecutorService.isShutdown()) {
			mExecutorService = Executors.newFixedThreadPool(3);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// shutdown rejects new tasks but lets queued ones finish, so a task still sleeping goes on
		// to send its message afterwards.
		mExecutorService.shutdown();
		super.onDetachedFromWindow();
	}

	/**
	 * Flag 0 hides the shadow and title, 1 shows them, and any other value leaves them as they
	 * are.
	 */
	public void updateData(int flag) {
		switch (flag) {
		case 0:
			mShadowImageView.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);
			break;
		case 1:
			mShadowImageView.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_inbox, this, true);
		mContext = context;
		mAutoApplication = (AutoApplication) mContext.getApplicationContext();
		// The application's new-message counter is reset to 0 each time an inbox view is built.
		mAutoApplication.sNewMessage = 0;
		mShadowImageView = (ImageView) findViewById(R.id.shadowImageView);
		mTitleView = (View) findViewById(R.id.title);
		((TextView) findViewById(R.id.title_text)).setText("收件箱");
		((Button) findViewById(R.id.okButton)).setVisibility(GONE);
		mNoticelListView = (PullToRefreshListView) findViewById(R.id.list_notice);
		mNoticelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// open the clicked message, skipping the header and the footer
				if (position != 0) {
					// When a footer exists, the last adapter position is that footer. For example,
					// 5 messages with header and footer give a count of 7: positions 1 to 5 open
					// messages 0 to 4, while 0 and 6 do nothing.
					if (mNoticelListView.getFooterViewsCount() < 1
							|| parent.getCount() - 1 != position) {
						int tempId = position - 1;
						com.sohu.auto.sinhelper.entitys.Message message = messages.get(tempId);
						// The message is marked read in memory and in the database before its
						// detail screen opens.
						message.isNew = 0;
						MessageDB.instance(mContext).updateMessage(message.id);
						Intent intent = new Intent();
						intent.setClass(mContext, MessageDetailActivity.class);
						intent.putExtra("URL", message.url);
						intent.putExtra("TYPE", 7);
						intent.putExtra("MESSAGE", message);
						mContext.startActivity(intent);
					}
				}
			}
		});
		mNoticelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// pull to refresh: ask the server for updates after a short delay
			@Override
			public void onRefresh(View v) {
				Print.println("mNoticelListView onRefresh");
				mExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							TimeUnit.SECONDS.sleep(TIME_REFRESH);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// what is 6 with obj 0; it is sent through the handler, so the update
						// request starts on the handler's thread after the one-second wait.
						Message message = mHandler.obtainMessage(6, 0);
						mHandler.sendMessage(message);
					}
				});
			}
		});
		View mNoticelFooterMoreView = LayoutInflater.from(mContext).inflate(
				R.layout.pull_listfooter_more, null);
		mNoticelListView.addFooterView(mNoticelFooterMoreView);
		mNoticelListView.getFooterMore().findViewById(R.id.footerTextView)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Print.println("mNoticelListView Footer");
						// Footer progress appears at once through what 5 with obj 0, before the
						// delayed load starts.
						Message message = mHandler.obtainMessage(5, 0);
						mHandler.sendMessage(message);
						mExecutorService.execute(new Runnable() {
							// click the footer of the listView from inbox
							@Override
							public void run() {
								try {
									TimeUnit.SECONDS.sleep(TIME_REFRESH);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// load more messages
								onFooterClick(AutoApplication.INBOX_CID[1]);
							}
						});
					}
				});
		initInbox();
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshNoticeList();
				break;
			case 2:
				refreshNoticeList();
				mNoticelListView.footerMoreProgressHide();
				mNoticelListView.onRefreshComplete();
				break;
			case 6:
				getUpdateMessage(AutoApplication.INBOX_CID[1]);
				break;
			case 5:
				switch ((Integer) msg.obj) {
				case 0:
					mNoticelListView.footerMoreProgressShow();
					break;
				default:
					break;
				}
				break;
			case 7:
				mNoticelListView.footerMoreProgressHide();
				break;
			}
			// Returning false also lets the Handler's own handleMessage run, which by default does
			// nothing.
			return false;
		}
	});

	private void initInbox() {
		// The list is first filled from in-memory data, and the message service starts only when
		// the inform setting is on.
		mHandler.sendEmptyMessage(0);
		if (mAutoApplication.sSettingsUtil.getInform()) {
			mAutoApplication.startMessageService();
		}
	}

	/**
	 * the method to refreshNoticeList inbox
	 */
	private void refreshNoticeList() {
		parseMessageData();
		mNoticelListView.setAdapter(new MessageListAdapter(mContext, messages));
	}

	public void noticeNewMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	public void refreshAll() {
		mHandler.sendEmptyMessage(0);
	}

	public void setiNoticeMessage(INoticeMessage iNoticeMessage) {
		this.iNoticeMessage = iNoticeMessage;
	}

	/**
	 * the method to collect the messages of the inbox subject
	 */
	private void parseMessageData() {
		// Each call makes a new list, so an adapter built earlier keeps its old one.
		messages = new ArrayList<com.sohu.auto.sinhelper.entitys.Message>();
		List<Subject> subjects = mAutoApplication.sSubjects;
		for (Subject subject : subjects) {
			// Only subjects whose cid equals the inbox cid add messages; if there are none, the
			// list is empty.
			if (subject.cid.equals(AutoApplication.INBOX_CID[1])) {
				for (com.sohu.auto.sinhelper.entitys.Message message : subject.messageList) {
					messages.add(message);
				}
			}
		}
		// Display order comes from the Message type's natural ordering.
		Collections.sort(messages); // sorting the list form inbox
	}

	/**
	 * the method to ask for updates of the subject with the given cid and save
	 * it to local database
	 */
	private void getUpdateMessage(String cid) {
		Print.println("cid : " + cid);
		Subject subject = mAutoApplication.getSubjectByID(cid);
		String cid_str = cid;
		// The request carries the cid and the stored subject's lastid as strings.
		String lastid_str = String.valueOf(subject.lastid);
		ClientSession.getInstance().asynGetResponse(
				new UpdateMessageRequest(cid_str, lastid_str),
				new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {

						// The response body is not read; the subject is fetched again from the
						// application, and its newCount decides the next step.
						Subject subject = mAutoApplication
								.getSubjectByID(cid);
						
						// replace the stored subjects with this one
						MessageDB.instance(mContext).deleteSubject();
						MessageDB.instance(mContext).saveSubject(subject);
						
						// A positive newCount goes on to pushMessage, which ends the refresh
						// through what 2; otherwise the refresh indicator is closed here.
						if (subject.newCount > 0) {
							pushMessage(subject.cid);
						} else {
							mNoticelListView.onRefreshComplete();
						}
					}
				}, new IErrorListener() {
					@Override
					public void onError(ErrorResponse error,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						// Only a non-null error closes the refresh indicator.
						if (null != error) {
							mNoticelListView.onRefreshComplete();
						}
					}
				}, null);
	}

	private void pushMessage(String cid) {
		// The stored lastid and newCount go out as the anchor and count of the list request.
		int lastid = mAutoApplication.getSubjectByID(cid).lastid;
		int newCount = mAutoApplication.getSubjectByID(cid).newCount;
		String cid_str = cid;
		String lastid_str = String.valueOf(lastid);
		String newCount_str = String.valueOf(newCount);
		ClientSession.getInstance().asynGetResponse(
				new MessageListRequest(cid_str, lastid_str, newCount_str),
				new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						MessageListResponse messageListResponse = (MessageListResponse) response;
						// Only the first subject in the response is used.
						Subject subject = messageListResponse.subjects.get(0);
						String cid = subject.cid;

						MessageDB.instance(mContext).saveMessage(subject);

						List<com.sohu.auto.sinhelper.entitys.Message> oldMessageList = mAutoApplication
								.getSubjectByID(cid).messageList;
						// Old messages are appended after the new ones. For example, 2 new and 5
						// old give 7 with the new ones first, though parseMessageData sorts them
						// again before display.
						for (com.sohu.auto.sinhelper.entitys.Message message : oldMessageList) {
							subject.messageList.add(message);
						}
						// The application's list is replaced by the merged list and newCount is
						// set to 0 before the subject is written back to the database.
						mAutoApplication.getSubjectByID(cid).messageList = subject.messageList;
						mAutoApplication.getSubjectByID(cid).newCount = 0;

						MessageDB.instance(mContext).updateSubject(
								mAutoApplication.getSubjectByID(cid));
						// what 2 rebuilds the list and ends both the pull-refresh and footer
						// progress.
						noticeNewMessage(2);

					}
				}, new IErrorListener() {
					@Override
					public void onError(ErrorResponse error,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						if (null != error) {
							mNoticelListView.onRefreshComplete();
						}

					}
				}, null);
	}

	private void onFooterClick(String cid) {
		List<com.sohu.auto.sinhelper.entitys.Message> messageList = mAutoApplication.getSubjectByID(cid).messageList;
		// With no messages there is no last id to page from, so only the footer progress is
		// hidden, through what 7.
		if (messageList.size() == 0) {
			mHandler.sendEmptyMessage(7);
		} else {
			// The id of the last message in the list is the paging anchor, and 10 messages are
			// asked for from there.
			int lastid = messageList.get(messageList.size() - 1).id;
			int newCount = 10;
			String cid_str = cid;
			String lastid_str = String.valueOf(lastid);
			String newCount_str = String.valueOf(newCount);
			ClientSession.getInstance().asynGetResponse(
					new MessageListRequest(cid_str, lastid_str, newCount_str),
					new IResponseListener() {
						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request,
								ControlRunnable currentThread) {
							MessageListResponse messageListResponse = (MessageListResponse) response;
							List<Subject> subjects = messageListResponse.subjects;
							String cid = subjects.get(0).cid;
							List<com.sohu.auto.sinhelper.entitys.Message> newMessageList = subjects
									.get(0).messageList;
							// The first returned message is dropped before the rest are appended;
							// for example, 10 returned means 9 appended.
							newMessageList.remove(0);
							List<com.sohu.auto.sinhelper.entitys.Message> oldMessageList = mAutoApplication
									.getSubjectByID(cid).messageList;
							for (com.sohu.auto.sinhelper.entitys.Message message : newMessageList) {
								// Appended in place to the application's list, unlike pushMessage,
								// which replaces the list; nothing is saved to the database on
								// this path.
								oldMessageList.add(message);
							}
							noticeNewMessage(2);
						}
					}, new IErrorListener() {
						@Override
						public void onError(ErrorResponse error,
								BaseHttpRequest request,
								ControlRunnable currentThread) {
							// Only a non-null error hides the footer progress; the list itself is
							// left untouched.
							if (null != error) {
								mNoticelListView.footerMoreProgressHide();
							}
						}
					}, null);
		}
	}
}
