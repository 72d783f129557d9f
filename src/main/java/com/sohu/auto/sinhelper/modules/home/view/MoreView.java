/*
 * Builds the "more" screen as a grid of image buttons and carries out each button's action,
 * including a full self-update path. Tapping a tile goes through the adapter's click handler to
 * one of two index-to-action switches, chosen by Version.RECOMMEND_SHOW. The update check runs on
 * a network callback, then posts codes to handler, which shows the update dialog. Accepting the
 * dialog starts the download, with this view as listener; onRecv feeds progress to the hosting
 * HomeActivity, and onResponse saves the file and launches the installer. mContext must be a
 * HomeActivity for the progress, error and finish paths, since those cast it.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sohu.auto.debug.DebugUtil;
import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.components.StateAlert;
import com.sohu.auto.sinhelper.components.WaitDialog;
import com.sohu.auto.sinhelper.entitys.AppUpdateInfo;
import com.sohu.auto.sinhelper.include.Version;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;
import com.sohu.auto.sinhelper.modules.more.AboutActivity;
import com.sohu.auto.sinhelper.modules.more.RecommendListActivity;
import com.sohu.auto.sinhelper.modules.more.SuggestActivity;
import com.sohu.auto.sinhelper.protocol.app.AppDownloadRequest;
import com.sohu.auto.sinhelper.protocol.app.AppDownloadResponse;
import com.sohu.auto.sinhelper.protocol.app.AppUpdateRequest;
import com.sohu.auto.sinhelper.protocol.app.AppUpdateResponse;
import com.sohu.auto.sinhelper.protocol.more.RecommandArticleListRequest;
import com.sohu.auto.sinhelper.protocol.more.RecommandArticleListResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MoreView extends LinearLayout implements IResponseListener,
		IErrorListener, INetStateListener {

	private Context mContext;
	private StateAlert mAlert;
	private GridView mGridView;
	/**
	 * Application object; holds the settings read in init and the cached recommendation list
	 * shared with goRecommendList.
	 */
	private AutoApplication mAutoApplication;
	/**
	 * Whether external storage was mounted, sampled once in init; downloadApp refuses to start
	 * when false.
	 */
	private boolean mSdCardExit;
	/**
	 * Download worker, recorded from onRecv so onCancelDownload can cancel it; stays null until
	 * the first chunk arrives.
	 */
	private ControlRunnable mCurrentThread;
	/**
	 * Bytes received so far for the current download; downloadApp resets it to 0 and onRecv adds
	 * each chunk length.
	 */
	private int mCount;
	/**
	 * URL of the newer package, written by the update callbacks just before message 1 and read
	 * later by downloadApp.
	 */
	private String mAppUrl;

	/**
	 * Drawables for the grid tiles in display order; a tile's position is the index the click
	 * switches act on. init always replaces this array.
	 */
	private Integer[] mImageIntegers = {R.drawable.gridview_settings_xml, 
			R.drawable.gridview_update_xml, R.drawable.gridview_friend_recommend_xml, 
			R.drawable.gridview_splendid_recommend_xml,R.drawable.gridview_about_xml,
			R.drawable.gridview_feedback_xml, R.drawable.gridview_person_xml};

	private WaitDialog mWaitDialog = null;
    /**
     * Set only on the timer-driven check so that a "no update" result (message 0) stays silent;
     * handler clears it when that result arrives.
     */
    private boolean isAutoUpdate = false;
    private Timer timer ;
	public MoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoreView(Context context) {
		this(context, null);
	}

	/**
	 * Field initializers such as handler and task run before this constructor call, so scheduling
	 * task here is valid. The tile array depends on Version.RECOMMEND_SHOW: with it the grid has 7
	 * tiles, without it 6, dropping the recommendation-list tile, so every later index shifts down
	 * by one.
	 */
	private void init(Context context) {
		if (Version.RECOMMEND_SHOW) {
			mImageIntegers = new Integer[] { R.drawable.gridview_settings_xml,
					R.drawable.gridview_update_xml,
					R.drawable.gridview_friend_recommend_xml,
					R.drawable.gridview_splendid_recommend_xml,
					R.drawable.gridview_about_xml,
					R.drawable.gridview_feedback_xml, R.drawable.gridview_person_xml };
		} else {
			mImageIntegers = new Integer[] { R.drawable.gridview_settings_xml,
					R.drawable.gridview_update_xml,
					R.drawable.gridview_friend_recommend_xml,
					R.drawable.gridview_about_xml,
					R.drawable.gridview_feedback_xml, R.drawable.gridview_person_xml };
		}
		// Inflating with attachToRoot true makes view_more this layout's child, which
		// createGridView needs in order to find R.id.gridView.
		LayoutInflater.from(context).inflate(R.layout.view_more, this, true);
		mContext = context;
		mAutoApplication = (AutoApplication) mContext.getApplicationContext();
		mAlert = new StateAlert(mContext);
		mSdCardExit = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		createGridView();
		// With auto-update enabled, task fires once after 10000 ms on the timer thread and posts
		// message 4, which runs the silent check.
		if(mAutoApplication.sSettingsUtil.getAutoupdate()) {
		    timer = new Timer();
	          timer.schedule(task, 10000); 
		}
	}

	private void createGridView() {
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setScrollbarFadingEnabled(true);
		mGridView.setAdapter(new MyGridViewAdapter(getContext(), 0,
				mImageIntegers));
	}

	/**
	 * Builds one image tile per drawable and sends taps to changeAction or hideShareChangeAction;
	 * the final position captured by each listener is the index those switches use.
	 */
	private class MyGridViewAdapter extends ArrayAdapter<Integer> {
		private ImageView mImageView;
		private Context context;
		private Integer[] mImageIntegers;

		public MyGridViewAdapter(Context context, int textViewResourceId,
				Integer[] objects) {
			super(context, textViewResourceId, objects);
			mImageIntegers = objects;
			this.context = context;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on each call; convertView is not used.
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_more, null);

			mImageView = (ImageView) view.findViewById(R.id.more_imageButton);
			mImageView.setImageDrawable(getResources().getDrawable(
					mImageIntegers[position]));
			mImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Version.RECOMMEND_SHOW) {
						changeAction(position);
					} else {
						hideShareChangeAction(position);
					}
				}
			});

			// In debug builds a long press on the About tile (index 4 with the recommend tile, 3
			// without) opens the debug dialog. Returning false leaves the long press unconsumed.
			mImageView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					if (Version.DEBUG) {
						if (Version.RECOMMEND_SHOW) {
							if (4 == position) {
								DebugUtil.factory().showDebugDialog(mContext);
							}
						} else {
							if (3 == position) {
								DebugUtil.factory().showDebugDialog(mContext);
							}
						}
					}
					return false;

				}
			});
			return view;
		}

		/**
		 * Action table for the 6-tile grid: 0 settings, 1 update check, 2 SMS share, 3 about, 4
		 * feedback, 5 personal page; any other index does nothing.
		 */
		private void hideShareChangeAction(int flag) {
			Intent intent;
			Print.println("flag :" + flag);
			switch (flag) {
			case 0:
				// Request code 7 is the code for the settings screen; results come back to
				// HomeActivity, not to this view.
				HomeActivity.sInstance.startActivityForResult(
						HomeActivity.sInstance.mIntents[flag],
						7);
				break;
			case 1:
				checkAppUpdate();
				break;
			case 2:
				// 发送短信
				TelephonyManager telMgr = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Sharing by SMS is allowed on CDMA phones, or when the SIM state is READY;
				// otherwise only a toast is shown.
				if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
						|| telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
					String SmsBodyString = context
							.getString(R.string.friend_recommend_content);

					Intent it = new Intent(Intent.ACTION_VIEW);
					it.putExtra("sms_body", SmsBodyString);
					it.setType("vnd.android-dir/mms-sms");
					mContext.startActivity(it);
				} else {
                    CustomToast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.nosim),
                            Toast.LENGTH_SHORT).show();
                }
				break;

			case 3:
				Intent aboutIntent = new Intent(mContext, AboutActivity.class);
				mContext.startActivity(aboutIntent);
				break;
			case 4:
				Intent feedbackIntent = new Intent();
				feedbackIntent.setClass(mContext, SuggestActivity.class);
				mContext.startActivity(feedbackIntent);
				break;
			case 5:
				intent = new Intent();
				intent.setClass(mContext, HomePageActivity.class);
				((Activity) mContext).startActivityForResult(intent, 5);
				break;
			default:
				break;
			}

		}

		/**
		 * Action table for the 7-tile grid; the same as hideShareChangeAction except that index 3
		 * opens the recommendation list, so about, feedback and personal move to 4, 5 and 6.
		 */
		private void changeAction(int flag) {
			Intent intent;
			Print.println("flag :" + flag);
			switch (flag) {
			case 0:
				HomeActivity.sInstance.startActivityForResult(
						HomeActivity.sInstance.mIntents[flag],
						7);
				break;
			case 1:
				checkAppUpdate();
				break;
			case 2:
				// 发送短信
				TelephonyManager telMgr = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
						|| telMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
					String SmsBodyString = context
							.getString(R.string.friend_recommend_content);

					Intent it = new Intent(Intent.ACTION_VIEW);
					it.putExtra("sms_body", SmsBodyString);
					it.setType("vnd.android-dir/mms-sms");
					mContext.startActivity(it);
				} else {
                    CustomToast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.nosim),
                            Toast.LENGTH_SHORT).show();
                }

				break;

			case 3:
				goRecommendList();
				break;
			case 4:
				Intent sIntent = new Intent(mContext, AboutActivity.class);
				mContext.startActivity(sIntent);
				break;
			case 5:
				Intent feedbackIntent = new Intent();
				feedbackIntent.setClass(mContext, SuggestActivity.class);
				mContext.startActivity(feedbackIntent);
				break;
			case 6:
				intent = new Intent();
				intent.setClass(mContext, HomePageActivity.class);
				((Activity) mContext).startActivityForResult(intent, 5);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Opens the recommendation list at once if the application already caches it. Otherwise it
	 * first fetches it with request argument "5", stores the result in the application, and opens
	 * the list from the callback. No error listener is passed here.
	 */
	private void goRecommendList() {
		if (mAutoApplication.sRecommands != null) {
			Intent recommendIntent = new Intent();
			recommendIntent.setClass(mContext, RecommendListActivity.class);
			mContext.startActivity(recommendIntent);
		} else {
			ClientSession.getInstance().asynGetResponse(
					new RecommandArticleListRequest("5"),
					new IResponseListener() {

						@Override
						public void onResponse(BaseHttpResponse response,
								BaseHttpRequest request,
								ControlRunnable currentThread) {
							RecommandArticleListResponse rListResponse = (RecommandArticleListResponse) response;
							mAutoApplication.sRecommands = rListResponse.recommands;
							Intent recommendIntent = new Intent();
							recommendIntent
									.setClass(mContext, RecommendListActivity.class);
							mContext.startActivity(recommendIntent);
						}
					});
		}
	}

	/**
	 * Manual update check: the server version string is parsed as a float and compared with the
	 * constant 2.5. For example "2.6" stores the URL and posts 1 (update dialog), "2.5" posts 0,
	 * and a non-numeric value raises NumberFormatException and also posts 0. Posting to handler
	 * moves the UI work onto the handler's thread.
	 */
	private void checkAppUpdate() {
		ClientSession.getInstance().asynGetResponse(new AppUpdateRequest(), new IResponseListener() {
			
			@Override
			public void onResponse(BaseHttpResponse response,
					BaseHttpRequest request, ControlRunnable currentThread) {
				AppUpdateResponse appUpdateResponse = (AppUpdateResponse)response;
				AppUpdateInfo appUpdateInfo = appUpdateResponse.appUpdateInfo;
				try {
					float version = Float.parseFloat(appUpdateInfo.version);
					float currentVersion = Float.parseFloat("2.5");
					if(version > currentVersion) {
						mAppUrl = appUpdateInfo.url;
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (NumberFormatException  e) {
					handler.sendEmptyMessage(0);
				}
				

			}
		});
	}
	
	   /**
	    * Same comparison as checkAppUpdate, but started from message 4 with isAutoUpdate already
	    * true, so a result of 0 shows no alert. The two trailing nulls are passed as the error and
	    * net-state listeners.
	    */
	   private void autoAppUpdate() {
	        ClientSession.getInstance().asynGetResponse(new AppUpdateRequest(), new IResponseListener() {
	            
	            @Override
	            public void onResponse(BaseHttpResponse response,
	                    BaseHttpRequest request, ControlRunnable currentThread) {
	                AppUpdateResponse appUpdateResponse = (AppUpdateResponse)response;
	                AppUpdateInfo appUpdateInfo = appUpdateResponse.appUpdateInfo;
	                try {
	                    float version = Float.parseFloat(appUpdateInfo.version);
	                    float currentVersion = Float.parseFloat("2.5");
	                    if(version > currentVersion) {
	                        mAppUrl = appUpdateInfo.url;
	                        handler.sendEmptyMessage(1);
	                    } else {
	                        handler.sendEmptyMessage(0);
	                    }
	                } catch (NumberFormatException  e) {
	                    handler.sendEmptyMessage(0);
	                }
	                

	            }
	        }, null, null);
	    }

	/**
	 * Confirm button starts downloadApp; the cancel listener is empty, so declining just closes
	 * the dialog. Any exception while building or showing it is only printed.
	 */
	private void showUpdateDialog() {
		try {
			CustomDialogActivity dialog = new CustomDialogActivity(mContext,
					"软件更新", "发现新版本，是否更新?",
					CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON, new OnClickListenerable() {
						@Override
						public void onClick(View view) {
							downloadApp();
						}
					}, new OnClickListenerable() {
						@Override
						public void onClick(View view) {

						}
					}, "更新", "取消");
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void downloadApp() {
		if (!mSdCardExit) {
			CustomToast.makeText(mContext, "未发现SD卡，请插入SD卡后再试。", Toast.LENGTH_LONG).show();
		} else {
			mCount = 0;
			// This view is passed as the response, error and net-state listener, so onResponse,
			// onError and the onRecv progress callbacks below all serve this download.
			ClientSession.getInstance().asynGetResponse(
					new AppDownloadRequest(mAppUrl), this, this, this);
			showProgressDialog();
		}
	}

	/**
	 * Reached only for the package download, because the update and recommendation requests use
	 * their own anonymous listeners. Message 3 dismisses the wait dialog before the install starts
	 * or a save-failure alert appears.
	 */
	@Override
	public void onResponse(BaseHttpResponse response,
			BaseHttpRequest request, ControlRunnable currentThread) {
		AppDownloadResponse appQueryResponse = (AppDownloadResponse) response;
		
		boolean saved = saveApp(appQueryResponse.getBytes(), "SinopecDriverHelper.apk");
		handler.sendEmptyMessage(3);
		if (saved) {
			installApp();
		} else {
			mAlert.showAlert("保存失败，请检查SD卡后再试。");
		}
	}

	/**
	 * Opens the package installer for the saved file, then System.exit(0) ends the app's process
	 * right after the installer is started.
	 */
	private void installApp() {
		String fileName = Environment.getExternalStorageDirectory()
		+ "/SinopecDriverHelper.apk";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		System.exit(0);
	}

	/**
	 * Replaces any existing file of that name in external storage. It returns false if the file
	 * can't be created or written, and true only after the write, flush and close all succeed.
	 */
	public boolean saveApp(byte[] data, String fileName) {
		boolean saved = false;
		FileOutputStream fos;
		File f = new File(Environment.getExternalStorageDirectory() + "/"
				+ fileName);
		if (f.exists()) {
			f.delete();
		}
		try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return saved;
		}
		try {
			fos = new FileOutputStream(f);
			fos.write(data);
			fos.flush();
			fos.close();
			saved = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saved;
	}

	@Override
	public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
			ControlRunnable currentThread) {
		// A null error response is ignored. Otherwise HomeActivity's mHandler gets message 5, the
		// same code onRecvFinish sends, and a failure alert is shown.
		if (errorResponse != null) {
			((HomeActivity) mContext).mHandler.sendEmptyMessage(5);
			mAlert.showAlert("下载失败，请稍后再试。");
		}
	}

	@Override
	public void onCancel(BaseHttpRequest request, ControlRunnable currentThread) {

	}

	@Override
	public void onSend(BaseHttpRequest request, ControlRunnable currentThread,
			int len) {

	}

	@Override
	public void onRecv(BaseHttpRequest request, ControlRunnable currentThread,
			int len) {
		// Progress is cumulative: with contentLength 2048, chunks of 512 and 512 give mCount 1024
		// and percent (100*1024)/2048 = 50. Multiplying before dividing keeps whole percents from
		// integer division.
		mCurrentThread = currentThread;
		mCount += len;
		int percent = (int) ((100 * mCount) / request.contentLength);
		((HomeActivity) mContext).mProgressHandler.sendEmptyMessage(percent);
	}

	@Override
	public void onSendFinish(BaseHttpRequest request,
			ControlRunnable currentThread) {

	}

	@Override
	public void onRecvFinish(BaseHttpRequest request,
			ControlRunnable currentThread) {
		((HomeActivity) mContext).mHandler.sendEmptyMessage(5);
	}

	@Override
	public void onConnected(BaseHttpRequest request,
			ControlRunnable currentThread) {

	}

	/**
	 * Has no effect until onRecv has stored a worker, so a cancel before the first data chunk
	 * cancels nothing.
	 */
	public void onCancelDownload() {
		if (null != mCurrentThread) {
			ClientSession.getInstance().cancel(mCurrentThread);
		}
	}

	@Override
	public void onNetError(BaseHttpRequest request,
			ControlRunnable currentThread, ErrorResponse err) {

	}

	@Override
	public void onStartConnect(BaseHttpRequest request,
			ControlRunnable currentThread) {

	}

	@Override
	public void onStartSend(BaseHttpRequest request,
			ControlRunnable currentThread, int contentLength) {

	}

	@Override
	public void onStartRecv(BaseHttpRequest request,
			ControlRunnable currentThread, int contentLength) {

	}

	/**
	 * Shows dialog id 4 on HomeActivity and resets its progress bar to 0 before onRecv begins
	 * posting percentages; the cast requires a HomeActivity host.
	 */
	public void showProgressDialog() {
		HomeActivity homeActivity = (HomeActivity) mContext;
		homeActivity.showDialog(4);
		homeActivity.mProgressDialog.setProgress(0);
		homeActivity.mProgressHandler.sendEmptyMessage(0);		
	}
	
    /**
     * Created during construction, so it is bound to the constructing thread's Looper. The codes
     * are: 0 up to date, 1 newer version found, 2 show wait dialog, 3 dismiss it, 4 start the
     * timed silent check.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if(isAutoUpdate) {
                    isAutoUpdate = false;
                } else {
                    mAlert.showAlert("已是最新版本。");
                }
                break;
            case 1:
                showUpdateDialog();
                break;
            case 2:
                mWaitDialog = new WaitDialog(mContext);
                mWaitDialog.show("正在下载，请等待...");
                break;
            case 3:
                if(mWaitDialog != null){
                    mWaitDialog.dismiss();
                }
                break;
            case 4:
                // The flag must be set before autoAppUpdate so that its result 0 is silenced.
                // Cancelling the timer ends it after this single run.
                isAutoUpdate = true;
                autoAppUpdate();
                timer.cancel();
                break;
            }
            return false;
        }
    });
    
         /**
          * Runs on the Timer's own thread; it only posts message 4 so that the check and any
          * dialogs run through handler.
          */
         TimerTask task = new TimerTask(){  
             
               public void run() {  
                   handler.sendEmptyMessage(4);
             }   
         };   
}
