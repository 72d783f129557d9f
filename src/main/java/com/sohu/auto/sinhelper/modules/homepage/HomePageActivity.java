/*
 * Hosts a personal-center screen whose ViewFlipper switches between three pages, picked by the
 * HOMEPAGE, GARAGE and INBOX indices, with one of three tab buttons marked selected for each.
 * onCreate inflates the layout and runs init, which reads the starting page from the "viewIndex"
 * extra, wires the buttons, shows the home page, and then switches to the requested page. When a
 * user is logged in but the shared user object has no true name yet, the profile is fetched
 * asynchronously. Its fields are copied into autoApplication.sUser, and a message to mHandler then
 * rebuilds the info views. onActivityResult handles results from child screens by refreshing the
 * garage grid, rebuilding the info views, or passing a result back to this screen's caller.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.User;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.carbarn.view.MyGarageView;
import com.sohu.auto.sinhelper.modules.home.view.HomepageInboxView;
import com.sohu.auto.sinhelper.modules.homepage.view.MyHomepageView;
import com.sohu.auto.sinhelper.protocol.user.GetUserinfoRequest;
import com.sohu.auto.sinhelper.protocol.user.GetUserinfoResponse;
import com.umeng.analytics.MobclickAgent;

public class HomePageActivity extends BaseActivity
{
	/**
	 * Each page index equals the ViewFlipper child that setDisplayView shows for it, so the order
	 * of children in the layout must match 0, 1, 2.
	 */
	public static final int HOMEPAGE = 0;
	public static final int GARAGE   = 1;
	public static final int INBOX    = 2;
	
	private MyHomepageView mMyHomepageView;
	private MyGarageView   mMyGarageView;
	private ViewFlipper    mViewFlipper;
	private HomepageInboxView mInboxView;
	private Context        mContext;
	//home widget
	private Button         mHomepageButton;
	private Button         mGarageButton;
	private Button         mInboxButton;
	//current page
	private int            mViewIndex = HOMEPAGE;
	private AutoApplication     mAutoApplication;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_homepage);
        // The button listeners read this copy (mAutoApplication), while goMyHomepageView and
        // onActivityResult read the inherited autoApplication directly.
        mAutoApplication=autoApplication;
        mContext = this;
        init(mContext);
	}

    public MyGarageView getMyGarageView(){
    	
		return mMyGarageView;
    }
    
    public MyHomepageView getMyHomepageView(){
    	
    	return mMyHomepageView;
    }
    
    public HomepageInboxView getInboxView(){
    	
    	return mInboxView;
    }
    
    /**
     * Logs a MobclickAgent event for the page, marks its tab selected and clears the other two,
     * then flips to it; any other flag value does nothing. It reads the buttons, views and
     * mViewFlipper, so it must run only after they are assigned.
     */
    public void setDisplayView(int flag){
    	
        switch(flag)
        {
            case HOMEPAGE:
            	MobclickAgent.onEvent(mContext, "jyez-myhome", "button");
            	if(!mHomepageButton.isSelected()){
		            mHomepageButton.setSelected(true);	
		            mGarageButton.setSelected(false);
		            mInboxButton.setSelected(false);
		        }

            	if(mMyHomepageView.getMyNameTextView() != null)
            		mMyHomepageView.getMyNameTextView().requestFocus();
            	mViewFlipper.setDisplayedChild(0);
            	// The home page view has two inner children: child 0 is used while the session has
            	// no user name, and child 1 once a name is known.
            	if(ClientSession.getInstance().getUserName() == null){
            		mMyHomepageView.setDisplayedChild(0);
            	}else{
            		mMyHomepageView.setDisplayedChild(1);
            	}
                break;

            case GARAGE:
            	MobclickAgent.onEvent(mContext, "jyez-mycar", "button");
            	if(!mGarageButton.isSelected()){
		            mGarageButton.setSelected(true);
		            mHomepageButton.setSelected(false);
		            mInboxButton.setSelected(false);
	            }
            	mViewFlipper.setDisplayedChild(1);
            	mMyGarageView.cloneGridView(0);
                break;
            case INBOX:
            	MobclickAgent.onEvent(mContext, "jyez-mymail", "button");
            	if(!mInboxButton.isSelected()){
		            mInboxButton.setSelected(true);
		            mGarageButton.setSelected(false);
		            mHomepageButton.setSelected(false);
		        }
            	// updateData(0) runs on every switch to the inbox, and the inbox button's listener
            	// also calls it before switching, so a tap on that button reloads the inbox twice.
            	mInboxView.updateData(0);
            	mViewFlipper.setDisplayedChild(2);
            	break;
            default:
                break;
        }
    }
    
    /**
     * Picks the home page's inner child from the login state. If the user object or the session
     * name is missing, it shows child 0. If there is a user whose trueName is still null, it
     * requests the full profile by user id, copies the fields onto the shared sUser, and then
     * message 1 rebuilds the views. A non-null trueName is taken to mean the profile is already
     * loaded, so message 1 is sent at once.
     */
    private void goMyHomepageView(){ 	   	
    	if(autoApplication.sUser == null || ClientSession.getInstance().getUserName() == null){
    		mMyHomepageView.setDisplayedChild(0);
    	}else{
    		if(autoApplication.sUser.trueName == null){
    			mMyHomepageView.setDisplayedChild(1);
    			ClientSession.getInstance().asynGetResponse(
   					new GetUserinfoRequest(autoApplication.sUser.id), new IResponseListener() {
						@Override
						public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable currentThread) {
							// The response is cast to GetUserinfoResponse, and each field
							// overwrites the one on the shared autoApplication.sUser, so later
							// reads of that object see the loaded profile.
							final GetUserinfoResponse userinfoResponse=(GetUserinfoResponse) response;
					    	final User user=userinfoResponse.user;
					    	autoApplication.sUser.trueName=user.trueName;
					    	autoApplication.sUser.sex=user.sex;
					    	autoApplication.sUser.birth=user.birth;
					    	autoApplication.sUser.cityCode=user.cityCode;
					    	autoApplication.sUser.cityName=user.cityName;
					    	autoApplication.sUser.licenceApplytime=user.licenceApplytime;
					    	autoApplication.sUser.licneceNum=user.licneceNum;
					    	autoApplication.sUser.telphoneNo=user.telphoneNo;
					    	autoApplication.sUser.headImg=user.headImg;
							// The info views are rebuilt through mHandler, whose handleMessage
							// runs on the thread that created the activity, rather than inside
							// this network callback.
							mHandler.sendEmptyMessage(1);
						}
			
					});
    		}else{
    			mMyHomepageView.setDisplayedChild(1);
    			mHandler.sendEmptyMessage(1);
    		}
    	}
    }
    
    private void init(Context context){
    	
    	// If the extra is missing, the page defaults to HOMEPAGE; an out-of-range value leaves the
    	// home page showing, because setDisplayView ignores it.
    	mViewIndex = getIntent().getIntExtra("viewIndex", HOMEPAGE);
    	
    	mMyHomepageView  = (MyHomepageView)findViewById(R.id.myHomepageView);
    	mMyHomepageView.setHomepageView(this);
    	mMyGarageView  = (MyGarageView)findViewById(R.id.garageView);
    	mInboxView   = (HomepageInboxView)findViewById(R.id.homepageinboxView);
    	mInboxView.updateData(0);
    	
    	// The buttons must exist before createViewFlipper runs, because it calls setDisplayView,
    	// which reads and sets their selected state.
    	createWidgetId();
    	
    	createViewFlipper();
    	
    	// This runs before the requested page is chosen, so the inner child is set and any profile
    	// fetch starts even when the garage or inbox page was asked for.
    	goMyHomepageView();
    	//Back button has clicked to the Main interface
    	Button backButton = (Button)findViewById(R.id.cancelButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setResult(RESULT_OK);
				finish();
			}
		});
		//layout title
		TextView myNameTextView = (TextView)findViewById(R.id.title_text);
		myNameTextView.setText("个人中心");
		
		// For HOMEPAGE this repeats the switch already made in createViewFlipper, so that page's
		// analytics event is logged twice on start.
		setDisplayView(mViewIndex);
    }
    
    private void createViewFlipper() {
    	
		mViewFlipper = (ViewFlipper) findViewById(R.id.homepageViewFlipper);
		
		setDisplayView(HOMEPAGE);
	}
    
    /**
     * Marks only the home tab selected and wires each tab to setDisplayView. The home tab also
     * repeats the profile check of goMyHomepageView, but sends handler message 0 instead of 1.
     */
    private void createWidgetId(){

    	//home page button translate
		mHomepageButton = (Button)findViewById(R.id.homePageButton);
		mHomepageButton.setSelected(true);
		mHomepageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setDisplayView(HOMEPAGE);
				
				if(mAutoApplication.sUser == null || ClientSession.getInstance().getUserName() == null){
		    		mMyHomepageView.setDisplayedChild(0);
		    	}else{
		    		if(mAutoApplication.sUser.trueName == null){
		    			mMyHomepageView.setDisplayedChild(1);
		    			ClientSession.getInstance().asynGetResponse(
			   					new GetUserinfoRequest(mAutoApplication.sUser.id), new IResponseListener() {
									@Override
									public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable currentThread) {
										final GetUserinfoResponse userinfoResponse=(GetUserinfoResponse) response;
								    	final User user=userinfoResponse.user;
								    	mAutoApplication.sUser.trueName=user.trueName;
								    	mAutoApplication.sUser.sex=user.sex;
								    	mAutoApplication.sUser.birth=user.birth;
								    	mAutoApplication.sUser.cityCode=user.cityCode;
								    	mAutoApplication.sUser.cityName=user.cityName;
								    	mAutoApplication.sUser.licenceApplytime=user.licenceApplytime;
								    	mAutoApplication.sUser.licneceNum=user.licneceNum;
								    	mAutoApplication.sUser.telphoneNo=user.telphoneNo;
								    	mAutoApplication.sUser.headImg=user.headImg;
										mHandler.sendEmptyMessage(0);
									}
				
								});
		    		}else{
		    			mMyHomepageView.setDisplayedChild(1);
		    			mHandler.sendEmptyMessage(0);
		    		}
		    	}
			}
		});
		
		//garage translate
		mGarageButton = (Button)findViewById(R.id.garageButton);
		mGarageButton.setSelected(false);
		mGarageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				setDisplayView(GARAGE);
			}
		});
		
		//inbox translate
		mInboxButton = (Button)findViewById(R.id.homepageInboxButton);
		mInboxButton.setSelected(false);
		mInboxButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mInboxView.updateData(0);
				setDisplayView(INBOX);
			}
		});
    }
    
    //refreshes the user info and driving license views after the user info is ready
    private Handler mHandler = new Handler(new Handler.Callback() {				
		// Messages 0 (home tab tap) and 1 (goMyHomepageView) do the same work: a 100 ms sleep on
		// the handler's thread, then rebuilding the personal info and driving licence sections
		// from the shared user. Returning false lets the Handler's own handleMessage run as well.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mMyHomepageView.createMyInfo();
				mMyHomepageView.createDrivingLicenseInfo();
				break;
			case 1:
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mMyHomepageView.createMyInfo();
				mMyHomepageView.createDrivingLicenseInfo();
				break;
			}
			return false;
		}
	});
	
	/**
	 * Results are routed by request code; codes other than 2, 3, 4 and 5 get only the superclass
	 * handling.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
            	// For requests 2 and 3, when nobody is logged in but the shared car list is
            	// non-empty, the "haveAnonymityCar" flag is stored through ConfigManager, whatever
            	// the result code.
            	if(autoApplication.sUser == null && autoApplication.sCarArrayList != null && autoApplication.sCarArrayList.size() > 0){
            		ConfigManager.getInstance(mContext).putBoolean("haveAnonymityCar", true);	
            	}
            	
                switch (resultCode) {
                    case RESULT_OK:
                    	setDisplayView(GARAGE);
                        break;

                    default:
                        break;
                }
                break;
            case 3:
            	if(autoApplication.sUser == null && autoApplication.sCarArrayList != null && autoApplication.sCarArrayList.size() > 0){
            		ConfigManager.getInstance(mContext).putBoolean("haveAnonymityCar", true);	
            	}
            	
                switch (resultCode) {
                    case RESULT_OK:
                    	setDisplayView(GARAGE);
                    	Print.println("Delete car Ok");
                        break;
                    case RESULT_CANCELED:
                    	// On cancel the current page stays as it is, but the garage grid is still
                    	// rebuilt.
                    	mMyGarageView.cloneGridView(0);
                    	Print.println("No delete car");
                    	break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (resultCode) {
                    case RESULT_OK:
                        // Request 4 with RESULT_OK rebuilds both info sections from the shared
                        // user; a cancel only logs.
                        mMyHomepageView.createMyInfo();
                        mMyHomepageView.createDrivingLicenseInfo();
                    	
                        Print.println("edit my info requestcode ok");
                        break;

                    case RESULT_CANCELED:
                    	Print.println("edit my info requestcode cancel");
                        break;
                    default:
                        break;
                }
                break;                
            case 5:
                switch (resultCode) {
                    case RESULT_OK:
                    	// Request 5 with RESULT_OK passes the returned intent on as this
                    	// activity's own result and closes the screen.
                    	setResult(RESULT_OK, data);
        				finish();
                    
                        Print.println("REQUESTCODE_VIOLATESEARCH OK");
                        break;

                    case RESULT_CANCELED:
                    	// On cancel, the garage grid is rebuilt only when the returned extras
                    	// carry "updated" as true, and "carindex" is only logged; a null intent
                    	// skips all of this.
                    	if(data != null){
                    		Bundle bundle = data.getExtras();               		
                        	boolean updated = bundle.getBoolean("updated");
                        	if(updated){
                        		int carindex = bundle.getInt("carindex");
                            	Print.println("carindex = " + carindex);
                        		mMyGarageView.cloneGridView(0);
                        	}
                    	}
                    	Print.println("REQUESTCODE_VIOLATESEARCH CANCELED");
                        break;
                    default:
                        break;
                }
                break;
                
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode){
		// Back is consumed here and reports RESULT_OK, the same as the title bar's cancel button;
		// every other key goes to the default handling.
		case KeyEvent.KEYCODE_BACK:
			
			setResult(RESULT_OK);
			finish();

			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
