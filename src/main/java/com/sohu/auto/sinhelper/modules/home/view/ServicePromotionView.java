/*
 * A LinearLayout that shows, in a pull-to-refresh list, the messages of the subject whose cid
 * equals AutoApplication.INBOX_CID[2], read from the application's shared sSubjects. Every list
 * rebuild and UI change goes through mHandler. Pull-to-refresh and footer clicks queue work on a
 * thread pool that sleeps TIME_REFRESH seconds and then starts a request. getUpdateMessage checks
 * for new messages and, if the server reports any, hands off to pushMessage to fetch them.
 * onFooterClick pages in older ones, and each success posts a handler message that rebuilds the
 * list.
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

/**
 * 标题：消息列表
 * <p>
 * 描述：主页消息列表
 */
public class ServicePromotionView extends LinearLayout {
    /**
     * Seconds each pool task sleeps before it posts its handler message or starts its request.
     */
    private static final int TIME_REFRESH = 1;
    private Context mContext;
    private PullToRefreshListView mServicePromotionListView;
    private ImageView mShadowImageView;
    private View mTitleView;
    private AutoApplication mAutoApplication;
    /**
     * Holds three threads; it is shut down on detach and rebuilt on the next attach.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
    /**
     * Passed to MessageDetailActivity as the TYPE extra; it stays -1 until updateData is called
     * with 0 or 1.
     */
    private int mMessageDef = -1;

    public ServicePromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServicePromotionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Flag 0 sets the type to 7 and hides the shadow and title bar; flag 1 sets it to 29 and shows
     * them; any other flag changes nothing.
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

            default:
                break;
        }
    }

    /**
     * 初始化视图与列表监听
     *
     * @param context
     */
    private void init(Context context) {
        // Inflates the layout into this view, so the findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_service_promotion, this, true);
        mContext = context;
        mAutoApplication = (AutoApplication) mContext.getApplicationContext();

        // Clears the application's new-message counter once this view is built.
        mAutoApplication.sNewMessage = 0;

        mShadowImageView = (ImageView) findViewById(R.id.shadowImageView);
        mTitleView = findViewById(R.id.title);
        ((TextView) findViewById(R.id.title_text)).setText("服务优惠");
        ((Button) findViewById(R.id.okButton)).setVisibility(GONE);

        mServicePromotionListView = (PullToRefreshListView) findViewById(R.id.servicePromotionListView);

        mServicePromotionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only logs the clicked position and the adapter's total count.
                Print.println("position : " + position);
                Print.println("parent.getCount() : " + parent.getCount());

                // 忽略头部和“加载更多”底部
                if (position == 0 || (mServicePromotionListView.getFooterViewsCount() >= 1 && (parent.getCount() - 1) == position)) {
                } else {
                    // Items 0 and the footer were skipped above, so the index shifts down by one
                    // for the pull header; position 3 reads messages.get(2). The tapped message is
                    // marked read in memory and in MessageDB before the detail screen opens with
                    // its URL, the type and the message itself.
                    position = position - 1;
                    com.sohu.auto.sinhelper.entitys.Message message = messages.get(position);
                    message.isNew = 0;
                    MessageDB.instance(mContext).updateMessage(message.id);
                    Intent intent = new Intent();
                    intent.setClass(mContext, MessageDetailActivity.class);
                    intent.putExtra("URL", message.url);
                    intent.putExtra("TYPE", mMessageDef);
                    intent.putExtra("MESSAGE", message);
                    mContext.startActivity(intent);
                }
            }
        });

        // A pull waits TIME_REFRESH seconds on the pool and then posts what 6 with index 2, so the
        // update check runs for INBOX_CID[2] on the handler's thread.
        mServicePromotionListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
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
                        Message message = mHandler.obtainMessage(6, 2);
                        mHandler.sendMessage(message);
                    }
                });
            }
        });

        // Adds the load-more footer, which the click rule above treats as the last position.
        View mNoticelFooterMoreView = LayoutInflater.from(mContext).inflate(R.layout.pull_listfooter_more, null);
        mServicePromotionListView.addFooterView(mNoticelFooterMoreView);
        mServicePromotionListView.getFooterMore().findViewById(R.id.footerTextView).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Print.println("mNoticelListView Footer");
                // Shows the footer progress at once; the delayed page request follows on the pool.
                Message message = mHandler.obtainMessage(5, 0);
                mHandler.sendMessage(message);
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(TIME_REFRESH);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Runs on a pool thread, not the handler's thread; its network callbacks
                        // post back through mHandler.
                        onFooterClick(AutoApplication.INBOX_CID[2]);
                    }
                });
            }
        });
        // Field initializers such as mHandler run before any constructor body, so mHandler already
        // exists when init posts to it here.
        initInbox();
    }

    private void initInbox() {
        // Builds the first list from what the application already holds; the message service is
        // started only when the inform setting is on.
        mHandler.sendEmptyMessage(0);
        if (mAutoApplication.sSettingsUtil.getInform()) {
            mAutoApplication.startMessageService();
        }
    }

    /**
     * new Handler(Callback) binds to the looper of the thread that builds this view, so the list
     * and toast work in the callback runs there.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshNoticeList();
                    break;

                // Codes 2 and 4 also hide the footer progress and end the pull animation; code 3
                // only rebuilds the list.
                case 2:// 通知cid=0 的广播
                    refreshNoticeList();
                    mServicePromotionListView.footerMoreProgressHide();
                    mServicePromotionListView.onRefreshComplete();
                    break;

                case 3:// 通知cid=1 的广播
                    refreshNoticeList();
                    break;

                case 4:// 通知cid=2 的广播
                    refreshNoticeList();
                    mServicePromotionListView.footerMoreProgressHide();
                    mServicePromotionListView.onRefreshComplete();
                    break;

                case 6:
                    // msg.obj is an Integer index into INBOX_CID; the pull listener always sends
                    // 2.
                    getUpdateMessage(AutoApplication.INBOX_CID[(Integer) msg.obj]);
                    break;

                case 7:
                    CustomToast.makeText(mContext, (String) msg.obj, CustomToast.LENGTH_SHORT).show();
                    break;

                case 8:
                    mServicePromotionListView.footerMoreProgressHide();
                    break;

                // Sub-code 0 shows the footer progress; sub-code 1 does nothing.
                case 5:
                    switch ((Integer) msg.obj) {
                        case 0:
                            mServicePromotionListView.footerMoreProgressShow();
                            break;

                        case 1:
                            break;
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * Replaces the adapter each time, so the list always shows a freshly built and sorted
     * snapshot.
     */
    private void refreshNoticeList() {
        parseMessageData();
        mServicePromotionListView.setAdapter(new MessageListAdapter(mContext, messages));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has shut the pool down, a new three-thread pool is made so that refresh
        // and footer work can run again.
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
     * Posts an empty message with the given code; 0, 2, 3 and 4 rebuild the list, while 5 and 6
     * need a msg.obj that this path never sets.
     */
    public void noticeNewMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void refreshAll() {
        mHandler.sendEmptyMessage(0);
    }

    private INoticeMessage iNoticeMessage;

    public void setiNoticeMessage(INoticeMessage iNoticeMessage) {
        this.iNoticeMessage = iNoticeMessage;
    }

    /**
     * Stays null until the first list rebuild; item clicks index into it, and it matches the
     * adapter because both get the same list.
     */
    public List<com.sohu.auto.sinhelper.entitys.Message> messages;

    /**
     * Gathers every message of every subject whose cid equals INBOX_CID[2] into a new list, sorted
     * by the natural order of Message.
     */
    private void parseMessageData() {
        messages = new ArrayList<com.sohu.auto.sinhelper.entitys.Message>();

        List<Subject> subjects = mAutoApplication.sSubjects;
        for (Subject subject : subjects) {
            if (subject.cid.equals(AutoApplication.INBOX_CID[2])) {
                for (com.sohu.auto.sinhelper.entitys.Message message : subject.messageList) {
                    messages.add(message);
                }
            }
        }
        Collections.sort(messages);
    }

    /**
     * Sends the subject's lastid so the server can report how many messages are newer than it.
     */
    private void getUpdateMessage(String cid) {
        Print.println("cid : " + cid);
        // 数据更新
        Subject subject = mAutoApplication.getSubjectByID(cid);
        ClientSession.getInstance().asynGetResponse(new UpdateMessageRequest(cid, String.valueOf(subject.lastid)), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
                // The response object is not read; the choice below rests on the newCount of the
                // application's subject at callback time.
                Subject subject = mAutoApplication.getSubjectByID(cid);
                // deleteSubject() is called and then only this subject is saved back.
                MessageDB.instance(mContext).deleteSubject();
                MessageDB.instance(mContext).saveSubject(subject);
                // When new messages exist, the refresh finishes later through pushMessage's
                // handler message 4; only the no-news path finishes it here and shows the done
                // toast.
                if (subject.newCount > 0) {
                    pushMessage(subject.cid);
                } else {
                    if (cid.equals(AutoApplication.INBOX_CID[2])) {
                        mServicePromotionListView.onRefreshComplete();
                        Message message = mHandler.obtainMessage(7, "数据更新完成");
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, new IErrorListener() {
            @Override
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable currentThread) {
                // Only a non-null error for INBOX_CID[2] stops the pull animation.
                if (error != null) {
                    if (cid.equals(AutoApplication.INBOX_CID[2])) {
                        mServicePromotionListView.onRefreshComplete();
                    }
                }
            }
        }, null);
    }

    /**
     * 向服务器请求最新消息
     */
    private void pushMessage(final String cid) {
        // With lastid 120 and newCount 3, the request carries cid, "120" and "3".
        int lastId = mAutoApplication.getSubjectByID(cid).lastid;
        int newCount = mAutoApplication.getSubjectByID(cid).newCount;

        ClientSession.getInstance().asynGetResponse(new MessageListRequest(cid, String.valueOf(lastId), String.valueOf(newCount)), new IResponseListener() {
            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
                MessageListResponse messageListResponse = (MessageListResponse) response;
                // Only the first subject of the response is used, and its own cid decides what is
                // updated.
                Subject subject = messageListResponse.subjects.get(0);
                String cid = subject.cid;
                MessageDB.instance(mContext).saveMessage(subject);
                // The existing messages are appended after the fetched ones, so the fetched ones
                // come first in the merged list that replaces the application's list.
                List<com.sohu.auto.sinhelper.entitys.Message> oldMessageList = mAutoApplication.getSubjectByID(cid).messageList;
                for (com.sohu.auto.sinhelper.entitys.Message message : oldMessageList) {
                    subject.messageList.add(message);
                }
                mAutoApplication.getSubjectByID(cid).messageList = subject.messageList;
                // newCount is reset after the merge, then the whole subject is written back with
                // updateSubject.
                mAutoApplication.getSubjectByID(cid).newCount = 0;

                MessageDB.instance(mContext).updateSubject(mAutoApplication.getSubjectByID(cid));
                // Each cid maps to its handler code: INBOX_CID[0] to 2, [1] to 3 and [2] to 4.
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
            public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable currentThread) {
                if (error != null) {
                    if (cid.equals(AutoApplication.INBOX_CID[2])) {
                        mServicePromotionListView.onRefreshComplete();
                    }
                }
            }
        }, null);

    }
    /**
     * Runs on a pool thread after the delay; it pages older messages into the application's list.
     */
    private void onFooterClick(final String cid) {
        List<com.sohu.auto.sinhelper.entitys.Message> messageList = mAutoApplication.getSubjectByID(cid).messageList;
        // With nothing loaded there is no last id to page from, so code 8 just hides the footer
        // progress.
        if (messageList.size() == 0) {
            mHandler.sendEmptyMessage(8);
        } else {
            // Pages from the id of the last loaded message; with last id 57 the request carries
            // cid, "57" and "10".
            int lastId = messageList.get(messageList.size() - 1).id;
            int newCount = 10;

            ClientSession.getInstance().asynGetResponse(new MessageListRequest(cid, String.valueOf(lastId), String.valueOf(newCount)), new IResponseListener() {
                @Override
                public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) {
                    MessageListResponse messageListResponse = (MessageListResponse) response;
                    List<Subject> subjects = messageListResponse.subjects;
                    String cid = subjects.get(0).cid;
                    List<com.sohu.auto.sinhelper.entitys.Message> newMessageList = subjects.get(0).messageList;
                    // The first returned message is dropped before the rest are appended.
                    newMessageList.remove(0);
                    // The rest are added in place to the application's list, which is not written
                    // to MessageDB here.
                    List<com.sohu.auto.sinhelper.entitys.Message> oldMessageList = mAutoApplication.getSubjectByID(cid).messageList;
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
                public void onError(ErrorResponse error, BaseHttpRequest request, ControlRunnable currentThread) {
                    // Only a non-null error for INBOX_CID[2] hides the footer progress.
                    if (error != null) {
                        if (cid.equals(AutoApplication.INBOX_CID[2])) {
                            mServicePromotionListView.footerMoreProgressHide();
                        }
                    }
                }
            }, null);
        }
    }
}
