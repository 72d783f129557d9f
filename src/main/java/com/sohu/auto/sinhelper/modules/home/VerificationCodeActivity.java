/*
 * Shows a verification-code image fetched from the "imgurl" extra, lets the user type the code,
 * and returns it together with the cookie that came with the image. getYZMImage sends an
 * asynchronous request through ClientSession. Its listener stores the cookie in a hidden TextView
 * and posts the bitmap to the handler, which sets it on the ImageView. The refresh button repeats
 * the same request, so the stored cookie always belongs to the latest image. onClickOk packs the
 * typed code, the cookie and the "position" index into the result.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.protocol.peccany.BitmapQueryRequest;
import com.sohu.auto.sinhelper.protocol.peccany.BitmapQueryResponse;

public class VerificationCodeActivity extends BaseActivity
{
	private EditText mVCodeEditText;

	private Button mVCodeButton;

	private ImageView mVCodeImageView;

	private LinearLayout mLayoutEdit;

	/**
	 * Never shown (GONE); it only holds the cookie from the latest image response so onClickOk can
	 * read it back, and it holds the text "Cookie" until a response arrives.
	 */
	private TextView cookieView;
	private String imgurl;
	/**
	 * Index from the "position" extra (0 if absent), returned unchanged as "carindex" so the
	 * caller can match the code to its entry.
	 */
	private int mPosition;
	
	private Bitmap mYZMbitmap;

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity; message 1 carries the fetched bitmap in obj and puts it on the
	 * ImageView from that thread.
	 */
	Handler handler = new Handler(new Handler.Callback()
	{
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				if(mYZMbitmap != null){
					mVCodeImageView.setImageBitmap(mYZMbitmap);
				}
				break;
			case 1:
				mVCodeImageView.setImageBitmap((Bitmap)msg.obj);
				break;
			default:
				break;
			}
			// Returning false lets Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verification_code);

		mLayoutEdit = (LinearLayout) findViewById(R.id.layout_edit);

		imgurl = (String) (getDataFromIntent("imgurl"));

		mPosition = getIntent().getIntExtra("position", 0);

		// ************验证码***********

		mVCodeEditText = (EditText) findViewById(R.id.verificationCodeEditText);

		mVCodeEditText.setFilters(new InputFilter[]
		{ new InputFilter()
		{
			// Drops input only when the inserted text is exactly one newline, such as the enter
			// key; longer pasted text that contains a newline passes through unchanged.
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				if (source.toString().equals("\n"))
					return "";
				else
					return source;
			}
		} });

		mVCodeImageView = (ImageView) findViewById(R.id.verificationCodeImageView);
		mVCodeButton = (Button) findViewById(R.id.verificationCodeButton);
		mVCodeButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Fetching again replaces both the image and the stored cookie, so the typed code
				// must match the newest image.
				getYZMImage(imgurl, null);
			}
		});
		// 创建cookie。
		cookieView = new TextView(mLayoutEdit.getContext());
		cookieView.setText("Cookie");
		cookieView.setVisibility(View.GONE);

		mLayoutEdit.addView(cookieView);
		((TextView) findViewById(R.id.title)).setText("输入验证码");

		getYZMImage(imgurl, null);
	}

	/**
	 * 获取验证码
	 * 
	 */
	private void getYZMImage(String url, String[][] headers)
	{
		// headers are passed straight to BitmapQueryRequest; both callers here pass null.
		ClientSession.getInstance().asynGetResponse(new BitmapQueryRequest(url, headers),
				new IResponseListener()
				{
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request,
							ControlRunnable controlRunnable)
					{
						BitmapQueryResponse bitmapQueryResponse = (BitmapQueryResponse) response;
						if(cookieView != null){
							cookieView.setText(bitmapQueryResponse.cookie);
						}
						Message msg = handler.obtainMessage(1, bitmapQueryResponse.bitmap);
						handler.sendMessage(msg);
					}
				});
	}

	// *****确定******

	public void onClickOk(View view)
	{
		// An empty code shows a toast and keeps the activity open.
		if (mVCodeEditText.getText().toString().length() == 0)
		{
			CustomToast.makeText(mContext, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent violateIntent = new Intent();
			Bundle bunde = new Bundle();
			
			// The code and the cookie are each returned as a fixed name ("yzm", "Cookie") paired
			// with the current value: the typed text and the hidden view's text.
			bunde.putString("veriCodeName", "yzm");
			bunde.putString("veriCodeValue", mVCodeEditText.getText().toString());
			bunde.putString("cookieName", "Cookie");
			bunde.putString("cookieValue", cookieView.getText().toString());
			bunde.putInt("carindex", mPosition);
			violateIntent.putExtras(bunde);
			setResult(RESULT_OK, violateIntent);
			finish();
		}
	}

	public void onClickCancel(View view)
	{
		finish();
	}
}
