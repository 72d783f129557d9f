/*
 * Collects feedback text and sends it with SuggestRequest. Empty input gets a warning toast
 * through handler message 1. Otherwise the request runs asynchronously, and its response sets a
 * thank-you string and sends message 0. On the main thread, message 0 shows that string as a toast
 * and closes the screen.
 */
package com.sohu.auto.sinhelper.modules.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.protocol.more.SuggestRequest;

/**
 * 意见反馈
 *
 *
 */
public class SuggestActivity extends BaseActivity {

    private String mSubmitSucceedString;
    private String mSuggestContentString;
    private EditText mEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("意见反馈");
        ImageView imageView = (ImageView) findViewById(R.id.title_icon);
        imageView.setImageDrawable(getResources().getDrawable(
                R.drawable.people_title_icon));
        createEditText();
    }

    /**
     * 创建输入框
     */
    private void createEditText() {
        mEditText = (EditText) findViewById(R.id.suggest_content);
    }

    /**
     * 通过对话框显示Toast
     * @param messageString
     */
    private void showToastDialog(String messageString) {
        CustomToast.makeText(this, messageString,
                0).show();
    }

    /**
     * 确定按钮监听事件
     * @param v
     */
    public void onClickOk(View v) {

        // Nothing in this class calls onClickOk; its public void (View) signature is the form
        // Android requires for a handler named in a layout's onClick attribute. Only a length of
        // zero counts as empty, so text made only of spaces is still sent.
        mSuggestContentString = mEditText.getText().toString();

        if (mSuggestContentString.length() == 0) {
            mHandler.sendEmptyMessage(1);
        } else {
            // Only a response listener is passed, so nothing in this class reacts to a failed
            // request.
            ClientSession.getInstance().asynGetResponse(
                    new SuggestRequest(this, mSuggestContentString, "", "", 0),
                    new IResponseListener() {
                        @Override
                        public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
                                               ControlRunnable currentThread) {
                            // The field is set before the message is sent because the handler
                            // reads it when message 0 arrives.
                            mSubmitSucceedString = "感谢您的宝贵意见！";
                            Print.println(mSubmitSucceedString);
                            mHandler.sendEmptyMessage(0);
                        }
                    });
        }

    }

    /**
     * 取消按钮监听器
     * @param v
     */
    public void onClickCancel(View v) {
        // Closes the screen without sending anything.
        finish();
    }


    /**
     * Message 1 warns about empty input and keeps the screen open; message 0 shows the thank-you
     * toast, then finishes the activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showToastDialog(getString(R.string.suggest_empty));
                    break;
                case 0:
                    showToastDialog(mSubmitSucceedString);
                    SuggestActivity.this.finish();
                    break;
                default:
                    break;
            }
            return false;
        }

    });


}
