/*
 * Shows the inbox's message list for the first category in AutoApplication.INBOX_CID, built from
 * the subjects held by the application object. User actions (pull-to-refresh, the footer "more"
 * button, item taps) and network callbacks never touch the list directly; they post numbered
 * messages to mHandler, which rebuilds the adapter or toggles progress widgets. Refresh asks the
 * server whether a category has new items and then fetches them, prepending them to the subject's
 * list. "More" fetches ten older items and appends them. The 1-second delays run on a three-thread
 * pool that is shut down on detach and recreated on attach.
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
import com.sohu.auto.sinhelper.modules.base.CustomToast;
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

public class InboxView extends LinearLayout {

	private static final int TIME_REFRESH = 1;
	@SuppressWarnings("unused")
	private INoticeMessage iNoticeMessage;

	private AutoApplication mAutoApplication;
	private Context mContext;
	/**
	 * Field initializers run before the constructor body, so this pool and mHandler already exist
	 * when init() posts to them.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
	private PullToRefreshListView mNoticelListView;

	private View mTitleView;
	private ImageView mShadowImageView;
	public List<com.sohu.auto.sinhelper.entitys.Message> messages;

	private int mMessageDef = -1;

	public InboxView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InboxView(final Context context) {
		this(context, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a detach has shut the pool down, a fresh pool is needed or later execute() calls
		// would be rejected.
		if (mExecutorService.isShutdown()) {
			mExecutorService = Executors.newFixedThreadPool(3);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mExecutorService.shutdown();
		super.onDetachedFromWindow();
	}

	/**
	 * Flag 0 sets detail type 7 and hides the title bar; flag 1 sets type 29 and shows it. Any
	 * other flag changes nothing, so the TYPE extra stays at its last value, -1 if never set.
	 */
	public void updateData(int flag) {
		switch (flag) {
		case 0:
			mMessageDef = 7;
			mShadowImageView.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);

			break;
		case 1:
			mMessageDef = 29;
			mShadowImageView.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			break;
		}

	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_inbox, this, true);

		mContext = context;
		mAutoApplication = (AutoApplication) mContext.getApplicationContext();

		// Opening the inbox resets the application's new-message counter to zero.
		mAutoApplication.sNewMessage = 0;

		mShadowImageView = (ImageView) findViewById(R.id.shadowImageView);
		mTitleView = (View) findViewById(R.id.title);
		((TextView) findViewById(R.id.title_text)).setText("用车贴士");
		((Button) findViewById(R.id.okButton)).setVisibility(View.GONE);
		mNoticelListView = (PullToRefreshListView) findViewById(R.id.list_notice);
		mNoticelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Print.println("position : " + position);
				Print.println("parent.getCount() : " + parent.getCount());
				// Header 和 Footer 点击无效
				if (position == 0
						|| (mNoticelListView.getFooterViewsCount() >= 1 && parent
								.getCount() - 1 == position)) {
					return;
				}

				// Header row at position 0 shifts each item by one: a tap on position 3 opens
				// messages.get(2), the same list the current adapter was built from.
				int tempId = position - 1;

				com.sohu.auto.sinhelper.entitys.Message message = messages.get(tempId);
				// The item is marked read in memory and in the database before the detail screen
				// starts.
				message.isNew = 0;
				MessageDB.instance(mContext).updateMessage(message.id);

				Intent intent = new Intent();
				intent.setClass(mContext, MessageDetailActivity.class);
				intent.putExtra("URL", message.url);
				intent.putExtra("TYPE", mMessageDef);
				intent.putExtra("MESSAGE", message);
				mContext.startActivity(intent);
			}
		});

		mNoticelListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh(View v) {
				Print.println("mNoticelListView onRefresh");
				// Sleeps one second off the UI thread, then posts what 6 with index 0, so the
				// handler checks for updates in INBOX_CID[0].
				mExecutorService.execute(new Runnable() {

					@Override
					public void run() {
						try {
							TimeUnit.SECONDS.sleep(TIME_REFRESH);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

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
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Print.println("mNoticelListView Footer");
						// Shows the footer spinner first (what 5, obj 0); the load itself runs
						// after a one-second delay on the pool.
						Message message = mHandler.obtainMessage(5, 0);// 更多数据加载中
						mHandler.sendMessage(message);
						mExecutorService.execute(new Runnable() {

							@Override
							public void run() {
								try {
									TimeUnit.SECONDS.sleep(TIME_REFRESH);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								
								// Called on the pool thread, so its request starts from there; the
								// result comes back through mHandler.
								onFooterClick(AutoApplication.INBOX_CID[0]);
							}
						});
					}
				});

		initInbox();

	}


	/**
	 * Dispatch table for every UI change. Codes 0, 3 and 4 only rebuild the list. Code 2 also
	 * hides the footer spinner and ends the pull-refresh. Code 5 acts only for obj 0. Code 6 maps
	 * its obj index to a category id. Code 8 hides the spinner. Code 7 toasts its String obj.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 初始化页面
				refreshNoticeList();
				break;
			case 2:// 刷新列表
				refreshNoticeList();
				mNoticelListView.footerMoreProgressHide();
				mNoticelListView.onRefreshComplete();
				break;
			case 3:// 刷新列表
				refreshNoticeList();
				break;
			case 4:// 刷新列表
				refreshNoticeList();
				break;
			case 5:// 更多数据加载中
				switch ((Integer) msg.obj) {
				case 0:
					mNoticelListView.footerMoreProgressShow();
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;

				default:
					break;
				}
				break;
			case 6:// 更新
				String cid = AutoApplication.INBOX_CID[(Integer) msg.obj];
				getUpdateMessage(cid);
				break;
			case 8:// 加载完成,但无数据更新
				mNoticelListView.footerMoreProgressHide();
				break;
			case 7:
				CustomToast.makeText(mContext, (String) msg.obj, CustomToast.LENGTH_SHORT).show();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	private void initInbox() {
		// Posted rather than called directly, so the list is first built when the looper handles
		// the message.
		mHandler.sendEmptyMessage(0);
		// The background message service starts only when the user's notify setting is on.
		if (mAutoApplication.sSettingsUtil.getInform()) {
			mAutoApplication.startMessageService();
		}
	}

	private void refreshNoticeList() {

		parseMessageData();

		// A new adapter is set on every rebuild, so it always wraps the freshly built messages
		// list.
		mNoticelListView.setAdapter(new MessageListAdapter(mContext, messages));

	}

	/**
	 * 向 Handler 发送指定消息
	 * 
	 * @param what
	 *            Handler 消息类型
	 */
	public void noticeNewMessage(int what) {
		// Callers use codes 2, 3 and 4 for the first, second and third INBOX_CID categories.
		mHandler.sendEmptyMessage(what);
	}

	public void refreshAll() {
		mHandler.sendEmptyMessage(0);
	}

	public void setiNoticeMessage(INoticeMessage iNoticeMessage) {
		this.iNoticeMessage = iNoticeMessage;
	}

	private void parseMessageData() {
		// Always replaced with a new list, never cleared. An empty subject list gives an empty
		// inbox, and the item-click indices stay tied to this list.
		messages = new ArrayList<com.sohu.auto.sinhelper.entitys.Message>();
		List<Subject> subjects = mAutoApplication.sSubjects;
		for (Subject subject : subjects) {
			// Messages from every subject whose cid matches INBOX_CID[0] are merged, so duplicate
			// subjects would contribute twice.
			if (subject.cid.equals(AutoApplication.INBOX_CID[0])) {
				for (com.sohu.auto.sinhelper.entitys.Message message : subject.messageList) {
					messages.add(message);
				}
			}
		}

		// Ordered by Message's own compareTo.
		Collections.sort(messages);
	}

	/**
	 * 公告列表点击更新
	 */
	private void getUpdateMessage(final String cid) {
		Print.println("cid : " + cid);
		Subject subject = mAutoApplication.getSubjectByID(cid);
		String cidStr = cid;
		// The subject's lastid tells the server which items the client already holds.
		String lastIdStr = String.valueOf(subject.lastid);
		ClientSession.getInstance().asynGetResponse(
				new UpdateMessageRequest(cidStr, lastIdStr),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						// The subject is re-read from the application rather than taken from the
						// response; its newCount decides whether a fetch follows.
						Subject subject = mAutoApplication
								.getSubjectByID(cid);
						// All stored subjects are deleted before this one is saved.
						MessageDB.instance(mContext).deleteSubject();
						MessageDB.instance(mContext).saveSubject(subject);
						// 提示信息
						if (subject.newCount > 0) {
							pushMessage(subject.cid);
						} else {
							// With nothing new, only the first category ends the pull-refresh and
							// shows a toast.
							if (cid.equals(AutoApplication.INBOX_CID[0])) {
								mNoticelListView.onRefreshComplete();

								Message message = mHandler.obtainMessage(7, "数据更新完成");// 列表加载完成，但无更新数据
								mHandler.sendMessage(message);
							}

						}

					}
				}, new IErrorListener() {

					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						// A null error is ignored, which leaves a running pull-refresh spinner as
						// it is.
						if (errorResponse == null) {
							return;
						}
						if (cid.equals(AutoApplication.INBOX_CID[0])) {
							mNoticelListView.onRefreshComplete();
						}
					}
				}, null);
	}

	/**
	 * 
	 * @param cid
	 *            新消息的分类标识
	 */
	private void pushMessage(final String cid) {
		// Requests newCount items after lastId; for example lastid 40 and newCount 3 asks for
		// three items beyond 40.
		int lastId = mAutoApplication.getSubjectByID(cid).lastid;
		int newCount = mAutoApplication.getSubjectByID(cid).newCount;
		ClientSession.getInstance().asynGetResponse(
				new MessageListRequest(cid, String.valueOf(lastId),
						String.valueOf(newCount)), new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						MessageListResponse messageListResponse = (MessageListResponse) response;
						// Only the first subject of the response is used, and its cid overrides
						// the one requested.
						Subject subject = messageListResponse.subjects.get(0);
						String cid = subject.cid;
						MessageDB.instance(mContext).saveMessage(subject);

						List<com.sohu.auto.sinhelper.entitys.Message> oldMessageList = mAutoApplication
								.getSubjectByID(cid).messageList;
						// Old items are appended after the new ones, so new messages lead. The
						// merged list then replaces the subject's list.
						for (com.sohu.auto.sinhelper.entitys.Message message : oldMessageList) {
							subject.messageList.add(message);
						}
						mAutoApplication.getSubjectByID(cid).messageList = subject.messageList;
						// newCount is reset and the subject saved, so a later refresh does not
						// fetch the same items again.
						mAutoApplication.getSubjectByID(cid).newCount = 0;
						MessageDB.instance(mContext).updateSubject(
								mAutoApplication.getSubjectByID(cid));

						if (cid.equals(AutoApplication.INBOX_CID[0])) {
							noticeNewMessage(2);
						} else if (cid.equals(AutoApplication.INBOX_CID[1])) {
							noticeNewMessage(3);
						} else if (cid.equals(AutoApplication.INBOX_CID[2])) {
							noticeNewMessage(4);
						}

						Message message = mHandler.obtainMessage(7, "数据更新完成");
						mHandler.sendMessage(message);
					}
				}, new IErrorListener() {

					@Override
					public void onError(ErrorResponse errorResponse,
							BaseHttpRequest request,
							ControlRunnable currentThread) {

						if (errorResponse == null) {
							return;
						}
						if (cid.equals(AutoApplication.INBOX_CID[0])) {
							mNoticelListView.onRefreshComplete();
						}

					}
				}, null);
	}
	
	private void onFooterClick(final String cid){
		List<com.sohu.auto.sinhelper.entitys.Message> messageList = mAutoApplication
				.getSubjectByID(cid).messageList;
		// An empty list has no last id to page from; code 8 just hides the spinner.
		if(messageList.size()==0){
			mHandler.sendEmptyMessage(8);
			return;
		}
		// Paging starts at the id of the last message held. Ten items are requested; for example
		// last id 120 asks for ten from 120 on.
		int lastId = messageList
				.get(messageList.size() - 1).id;
		int newCount = 10;
		ClientSession.getInstance().asynGetResponse(
				new MessageListRequest(cid, String
						.valueOf(lastId), String
						.valueOf(newCount)),
				new IResponseListener() {

					@Override
					public void onResponse(
							BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {
						MessageListResponse messageListResponse = (MessageListResponse) response;

						List<Subject> subjects = messageListResponse.subjects;

						String cid = subjects.get(0).cid;

						List<com.sohu.auto.sinhelper.entitys.Message> newMessageList = subjects
								.get(0).messageList;

						// 去除回传数据中的第一条数据(已存在)
						newMessageList.remove(0);

						// 将新数据添加至当前Subject
						List<com.sohu.auto.sinhelper.entitys.Message> oldMessageList = mAutoApplication
								.getSubjectByID(cid).messageList;
						// Items are appended in place to the application's list, so no
						// reassignment is needed. The following code 2, 3 or 4 rebuilds the view.
						for (com.sohu.auto.sinhelper.entitys.Message message : newMessageList) {
							oldMessageList.add(message);
						}

						if (cid.equals(AutoApplication.INBOX_CID[0])) {
							noticeNewMessage(2);
						} else if (cid.equals(AutoApplication.INBOX_CID[1])) {
							noticeNewMessage(3);
						} else if (cid.equals(AutoApplication.INBOX_CID[2])) {
							noticeNewMessage(4);
						}

						Message message = mHandler.obtainMessage(7, "数据加载完成");
						mHandler.sendMessage(message);
					}
				}, new IErrorListener() {

					@Override
					public void onError(
							ErrorResponse errorResponse,
							BaseHttpRequest request,
							ControlRunnable currentThread) {

						if (errorResponse == null) {
							return;
						}
						// On failure only the first category hides the footer spinner.
						if (cid.equals(AutoApplication.INBOX_CID[0])) {
							mNoticelListView
									.footerMoreProgressHide();
						}

					}
				}, null);
	}
	

}
