/*
 * Builds a settings screen with four toggles and an account section whose controls appear only
 * while ClientSession has a user name. Each toggle row flips its RadioButton, and onCheckedChanged
 * writes the new value into autoApplication.sSettingsUtil under a fixed key. Logout goes through
 * mHandler: message 0 shows a confirmation, and its OK runs getCarList. getCarList clears the
 * session and requests the car list. Success, or error type 100005, sends message 1, which wipes
 * the stored login and hides the account views. Any other error restores the session and sends
 * message 2 to show the failure text.
 */
package com.sohu.auto.sinhelper.modules.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.carbarn.widget.CancelNavBar;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarResponse;

import java.util.ArrayList;

/**
 * 设置Activity
 *
 */
public class SettingsListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    private CancelNavBar mCancelNavBar;
    private RadioButton mAutoLoginRadioButton;
    private RadioButton mPhoneRadioButton;
    private RadioButton mUpdateRadioButton;
    private RadioButton mInformRadioButton;
    private TextView mPhoneNumTextView;
    private ImageView mCurrentAccountImageView;
    private TextView mCurrentAccountTextView;
    private ViewGroup mCurrentAccountLayout;
    private RelativeLayout mPhoneNumRelativeLayout;
    private RelativeLayout mLogoutLayout;//退出当前账户
    private RelativeLayout mAutoLoginRelativeLayout;
    private RelativeLayout mAutoUpdateRelativeLayout;
    private RelativeLayout mInformRelativeLayout;
    private RelativeLayout mChangePassWordLayout;
    /**
     * Hold the user name and session id taken from ClientSession while a logout request is in
     * flight, so the error branch of getCarList can put them back.
     */
    private String mTempUserNameString = null;
    private String mTempSetSessionId = null;
    private ImageView mLogoutImageView;
    private ImageView mChangePasswordImageView;

    /**
     * Order matters: setOnClick is where mChangePassWordLayout and mLogoutLayout are looked up, so
     * setVisibility must come after it or it would dereference null fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_account);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.settings);
        mCurrentAccountLayout = (ViewGroup) findViewById(R.id.currentAccountLayout);
        mCurrentAccountImageView = (ImageView) findViewById(R.id.currentAccountImageView);
        mLogoutImageView = (ImageView) findViewById(R.id.logoutImageView);
        mChangePasswordImageView = (ImageView) findViewById(R.id.changePasswordImageView);
        setNavigation();
        createRadioButton();
        setOnClick();
        // The account text comes from the saved "userid" config value, and the phone text falls
        // back to "" when no sUser is loaded.
        setAccountAndPhoneNum(
                ConfigManager.getInstance(autoApplication).loadString("userid"),
                autoApplication.sUser == null ? "" : autoApplication.sUser.telphoneNo);
        setVisibility();
    }

    /**
     * Logged-in state is judged only by a non-null ClientSession user name, and all six account
     * views are shown or hidden together; this runs on create and again after a successful logout.
     */
    private void setVisibility() {
        if (ClientSession.getInstance().getUserName() == null) {
            mCurrentAccountImageView.setVisibility(View.GONE);
            mCurrentAccountLayout.setVisibility(View.GONE);
            mChangePassWordLayout.setVisibility(View.GONE);
            mLogoutLayout.setVisibility(View.GONE);
            mLogoutImageView.setVisibility(View.GONE);
            mChangePasswordImageView.setVisibility(View.GONE);
        } else {
            mCurrentAccountImageView.setVisibility(View.VISIBLE);
            mCurrentAccountLayout.setVisibility(View.VISIBLE);
            mChangePassWordLayout.setVisibility(View.VISIBLE);
            mLogoutLayout.setVisibility(View.VISIBLE);
            mLogoutImageView.setVisibility(View.VISIBLE);
            mChangePasswordImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置账号和底部手机号
     */
    private void setAccountAndPhoneNum(String accountString, String phoneNumString) {
        // Views are looked up on every call, so this also works when message 1 calls it with ("",
        // "") to blank both fields after logout.
        mCurrentAccountTextView = (TextView) findViewById(R.id.currentAccountTextView);
        mCurrentAccountTextView.setText(accountString);
        mPhoneNumTextView = (TextView) findViewById(R.id.aboutPhoneTextView);
        mPhoneNumTextView.setText(phoneNumString);
    }

    /**
     * 创建复选按钮
     */
    private void createRadioButton() {
        mAutoLoginRadioButton = (RadioButton) findViewById(R.id.autoLoginRadioButton);
        // The listener is attached before setChecked, so whenever restoring a stored value changes
        // a button's state, onCheckedChanged runs and writes the same value back; for auto login,
        // a true value also sets RememberPwd.
        mAutoLoginRadioButton.setOnCheckedChangeListener(this);
        mAutoLoginRadioButton.setChecked(autoApplication.sSettingsUtil.getBoolean("autologin"));
        mPhoneRadioButton = (RadioButton) findViewById(R.id.phoneRadioButton);
        mPhoneRadioButton.setOnCheckedChangeListener(this);
        mPhoneRadioButton.setChecked(autoApplication.sSettingsUtil.getPhonenumber());
        mUpdateRadioButton = (RadioButton) findViewById(R.id.updateRadioButton);
        mUpdateRadioButton.setOnCheckedChangeListener(this);
        mUpdateRadioButton.setChecked(autoApplication.sSettingsUtil.getAutoupdate());
        mInformRadioButton = (RadioButton) findViewById(R.id.informRadioButton);
        mInformRadioButton.setOnCheckedChangeListener(this);
        mInformRadioButton.setChecked(autoApplication.sSettingsUtil.getInform());
    }

    /**
     * 设置监听
     */
    private void setOnClick() {
        mChangePassWordLayout = (RelativeLayout) findViewById(R.id.changePasswordLayout);
        mChangePassWordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SettingsListActivity.this, ChangePassWordActivity.class);
                startActivity(intent);
            }
        });

        // Each row click only flips its RadioButton; saving the new value is left to
        // onCheckedChanged, which setChecked triggers.
        mPhoneNumRelativeLayout = (RelativeLayout) findViewById(R.id.phoneNumLinearLayout);
        mPhoneNumRelativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mPhoneRadioButton.isChecked()) {
                    mPhoneRadioButton.setChecked(false);
                } else {
                    mPhoneRadioButton.setChecked(true);
                }
            }
        });

        mAutoLoginRelativeLayout = (RelativeLayout) findViewById(R.id.autoLoginRelativeLayout);
        mAutoLoginRelativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mAutoLoginRadioButton.isChecked()) {
                    mAutoLoginRadioButton.setChecked(false);
                } else {
                    mAutoLoginRadioButton.setChecked(true);
                }
            }
        });

        mAutoUpdateRelativeLayout = (RelativeLayout) findViewById(R.id.autoUpdateRelativeLayout);
        mAutoUpdateRelativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mUpdateRadioButton.isChecked()) {
                    mUpdateRadioButton.setChecked(false);
                } else {
                    mUpdateRadioButton.setChecked(true);
                }
            }
        });

        mInformRelativeLayout = (RelativeLayout) findViewById(R.id.informRelativeLayout);
        mInformRelativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only this row click starts or stops the message service; tapping the inform
                // RadioButton directly saves the preference but leaves the service as it was.
                if (mInformRadioButton.isChecked()) {
                    mInformRadioButton.setChecked(false);
                    autoApplication.stopMessageService();
                } else {
                    mInformRadioButton.setChecked(true);
                    autoApplication.startMessageService();
                }
            }
        });
        mLogoutLayout = (RelativeLayout) findViewById(R.id.logoutLayout);
        mLogoutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no user name, message 2 tells the user the account is already logged out;
                // otherwise message 0 asks for confirmation, and its OK button runs getCarList.
                if (ClientSession.getInstance().getUserName() == null) {
                    mHandler.sendMessage(mHandler.obtainMessage(2,
                            "账户已经注销"));
                } else {
                    mHandler.sendMessage(mHandler
                            .obtainMessage(0, "您确定要退出当前账号吗?"));
                }

            }
        });
    }

    /**
     * 获得汽车列表
     */
    private void getCarList() {
        // 存起来信息
        mTempUserNameString = ClientSession.getInstance().getUserName();
        // The name and session id are copied to the temp fields and then cleared on ClientSession
        // before ListCarRequest is sent; they stay cleared on success and are restored only in the
        // error branch that reports failure.
        ClientSession.getInstance().setUserName(null);
        mTempSetSessionId = ClientSession.getInstance().getSessionId();
        ClientSession.getInstance().setSessionId(null);
        ClientSession.getInstance().asynGetResponse(new ListCarRequest(),
                new IResponseListener() {

                    @Override
                    public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                            ControlRunnable currentThread) {
                        // The response is cast to ListCarResponse and its list replaces the
                        // app-wide sCarArrayList; message 1 then finishes the logout on the
                        // handler's thread rather than on the network callback's.
                        ListCarResponse carListResponse = (ListCarResponse) response;
                        autoApplication.sCarArrayList = carListResponse.carList;
                        Print.println(
                                "autoApplication.sCarArrayList.size() : "
                                        + autoApplication.sCarArrayList.size());
                        mHandler.sendEmptyMessage(1);
                    }

                }, new IErrorListener() {

                    @Override
                    public void onError(ErrorResponse errorResponse, BaseHttpRequest request,
                            ControlRunnable currentThread) {
                        if (null != errorResponse) {

                            // For example, an account with no cars gets error 100005; it is
                            // treated like a successful reply with an empty list, so the logout
                            // still completes through message 1.
                            if (errorResponse.getErrorType() == 100005) {// 没有车辆时按空列表处理
                                autoApplication.sCarArrayList = new ArrayList<>();
                                Print.println(
                                        "autoApplication.sCarArrayList.size() : "
                                                + autoApplication.sCarArrayList.size());
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // Any other error puts back the saved name and session, so the
                                // user stays logged in, and message 2 shows the server's
                                // description followed by a logout-failed line.
                                ClientSession.getInstance().setUserName(mTempUserNameString);
                                ClientSession.getInstance().setSessionId(mTempSetSessionId);
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(2,
                                                errorResponse.getErrorDesc() + "\n注销失败"));

                            }
                        }
                    }
                }, null);
    }

    /**
     * 设置返回按钮，标题
     */
    private void setNavigation() {
        // The back control only finishes the activity; if a logout completed earlier, the
        // RESULT_OK set in message 1 is what the caller receives.
        mCancelNavBar = (CancelNavBar) findViewById(R.id.cancel_nav_bar);
        mCancelNavBar.setOnClickListener(new OnClickListenerable() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Maps each button id to its SettingsUtil key; RememberPwd is forced on when auto login is
     * turned on, but turning auto login off leaves RememberPwd as it was.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Print.println("onCheckedChanged" + isChecked);
        switch (buttonView.getId()) {
            case R.id.autoLoginRadioButton:
                autoApplication.sSettingsUtil.putBoolean("autologin", isChecked);
                if (isChecked) {
                    autoApplication.sSettingsUtil.putBoolean("RememberPwd", isChecked);
                }
                break;
            case R.id.phoneRadioButton:
                autoApplication.sSettingsUtil.putBoolean("phonenumber", isChecked);
                break;
            case R.id.updateRadioButton:
                autoApplication.sSettingsUtil.putBoolean("autoupdate", isChecked);
                break;
            case R.id.informRadioButton:
                autoApplication.sSettingsUtil.putBoolean("inform", isChecked);
            default:
                break;
        }

    }

    /**
     * Built in a field initializer, so the Handler binds to the looper of the thread that
     * constructs the activity, which is the main thread; network callbacks post here so that
     * dialogs and view changes run there. Codes: 0 shows a confirm dialog, 1 completes logout, 2
     * shows an info dialog with the text in msg.obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // OK starts the logout request through getCarList; Cancel does nothing and
                    // simply leaves the session intact.
                    CustomDialogActivity mCustomDialogActivity = new CustomDialogActivity(mContext, "提示",
                            (String) msg.obj, CustomDialogActivity.CustomDialogModel.OK_AND_CANCEL_BUTTON, new OnClickListenerable() {

                        @Override
                        public void onClick(View view) {
                            getCarList();
                        }
                    }, new OnClickListenerable() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    mCustomDialogActivity.show();
                    break;
                case 2:
                    // Reuses the local declared in case 0, since all cases share one switch scope;
                    // the single OK button only dismisses.
                    mCustomDialogActivity = new CustomDialogActivity(mContext, "提示",
                            (String) msg.obj, CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable() {

                        @Override
                        public void onClick(View view) {

                        }
                    }, null);
                    mCustomDialogActivity.show();
                    break;
                case 1:
                    // Clears the in-memory user, login flag, account sum and date, the
                    // ClientSession name and session, and the saved userid and password;
                    // setVisibility then hides the account views because the user name is now
                    // null.
                    autoApplication.sUser = null;
                    autoApplication.isLogined = false;
                    autoApplication.sAccountSum = null;
                    autoApplication.sAvalibleDate = null;
                    ClientSession.getInstance().setUserName(null);
                    ClientSession.getInstance().setSessionId(null);
                    ConfigManager.getInstance(mContext).putString("userid", "");
                    ConfigManager.getInstance(mContext).putString("password", "");
                    setAccountAndPhoneNum("", "");
                    setVisibility();
                    setResult(RESULT_OK);
                default:
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing on a plain Handler.
            return false;
        }
    });

}
