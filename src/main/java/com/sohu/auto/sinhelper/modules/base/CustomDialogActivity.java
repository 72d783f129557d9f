/*
 * A styled Dialog that inflates one shared layout and, by the CustomDialogModel given at
 * construction, shows an OK and/or cancel button row, a circular spinner with white message text,
 * or a horizontal progress bar with a percent label. Each constructor stores its arguments in
 * fields and then calls init. init caches the views and applies the title and message, the mode,
 * the click handlers and the button text, in that order. The OK button, the cancel button and the
 * back key each run the stored OnClickListenerable if one is set, then dismiss the dialog. Public
 * setters change text, icon, listeners and progress after construction.
 */
package com.sohu.auto.sinhelper.modules.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

/**
 * 可右三種button，OK 和 CANCEL Button
 * 
 */
public class CustomDialogActivity extends Dialog {
	/**
	 * Maximum of the horizontal bar and divisor of the percent label, so setProgress treats its
	 * argument as a value out of this number.
	 */
	private static final int PROGRESS = 100;

	/**
	 * PROGRESS and DEFAULT have no case in setCustomDialogModel and leave every view as the layout
	 * inflated it.
	 */
	public enum CustomDialogModel {
		OK_AND_CANCEL_BUTTON, OK_BUTTON, CANCEL_BUTTON, PROGRESS, CIRCLE_PROGRESS, HORIZONTAL_PROGRESS, DEFAULT
	}

	private Context mContext;
	private String mTitleString;
	private String mMessageString;
	/**
	 * Set only by the first constructor; the others leave both null, which makes
	 * setOkCancelButtonText keep the layout's own labels.
	 */
	private String mOkString;
	private String mNoString;

	private Button mOkButton;
	private Button mCancelButton;
	private TextView mTitleTextView;
	private TextView mMessageTextView;
	private TextView mMessageWhiteTextView;
	private ProgressBar mCircleProgressBar;
	private LinearLayout mCircleProgressLayout;
	private LinearLayout mHorizontalProgressbarLayout;
	private TextView mPercentTextView;
	private ProgressBar mHorizontalProgressBar;
	private LinearLayout mLinearLayout;

	private CustomDialogModel mCustomDialogModel;
	/**
	 * These are read when a click happens, not captured when the handlers are built, so the
	 * setters below still take effect after init.
	 */
	private OnClickListenerable mOkOnClickListenerable;
	private OnClickListenerable mCancelOnClickListenerable;

	private LinearLayout mLayout;

	private ImageView mBottomImageView;

	private ImageView mTopImageView;

	private View mHeader;

	/**
	 * The theme is fixed to R.style.CustomDialog; okString or noString may be null to keep the
	 * default button text.
	 */
	public CustomDialogActivity(Context context, String title, String message, CustomDialogModel customDialogModel,
			OnClickListenerable okClickListenerable, OnClickListenerable cancelClickListenerable, String okString,
			String noString) {
		super(context, R.style.CustomDialog);
		// The no-title feature must be requested before setContentView adds content, and content
		// must exist before init can find views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog);

		mContext = context;
		mTitleString = title;
		mMessageString = message;
		mCustomDialogModel = customDialogModel;
		mOkOnClickListenerable = okClickListenerable;
		mCancelOnClickListenerable = cancelClickListenerable;
		mOkString = okString;
		mNoString = noString;
		// init runs last because it reads every field assigned above.
		init();
	}

	public CustomDialogActivity(Context context, String title, String message, CustomDialogModel customDialogModel,
			OnClickListenerable okClickListenerable, OnClickListenerable cancelClickListenerable) {
		super(context, R.style.CustomDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog);

		mContext = context;
		mTitleString = title;
		mMessageString = message;
		mCustomDialogModel = customDialogModel;
		mOkOnClickListenerable = okClickListenerable;
		mCancelOnClickListenerable = cancelClickListenerable;
		init();
	}

	/**
	 * @param context
	 * @param theme
	 * @param title 标题
	 * @param message 消息
	 * @param customDialogModel custom dialog样式
	 * @param okClickListenerable okbutton listener
	 * @param cancelClickListenerable cancelbutton listener
	 */
	public CustomDialogActivity(Context context, int theme, String title, String message,
			CustomDialogModel customDialogModel, OnClickListenerable okClickListenerable,
			OnClickListenerable cancelClickListenerable) {
		// Same as the constructor above but with a caller-chosen theme; the button labels stay
		// null.
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_dialog);

		mContext = context;
		mTitleString = title;
		mMessageString = message;
		mCustomDialogModel = customDialogModel;
		mOkOnClickListenerable = okClickListenerable;
		mCancelOnClickListenerable = cancelClickListenerable;
		init();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks each view up once and caches it; every later method uses these cached references.
	 */
	private void init() {
		((ImageView) findViewById(R.id.title_icon)).setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.people_title_icon));
		mTitleTextView = (TextView) findViewById(R.id.title);
		mMessageTextView = (TextView) findViewById(R.id.messageTextView);
		mPercentTextView = (TextView) findViewById(R.id.percentTextView);
		mMessageWhiteTextView = (TextView) findViewById(R.id.messageWhiteTextView);
		mCircleProgressBar = (ProgressBar) findViewById(R.id.progress);
		mHorizontalProgressBar = (ProgressBar) findViewById(R.id.horizontal_progress);
		mOkButton = (Button) findViewById(R.id.okButton);
		mCancelButton = (Button) findViewById(R.id.cancelButton);
		mLinearLayout = (LinearLayout) findViewById(R.id.layout_btn);
		mCircleProgressLayout = (LinearLayout) findViewById(R.id.circleProgressLayout);
		mHorizontalProgressbarLayout = (LinearLayout) findViewById(R.id.horizontalProgressbarLayout);
		mLayout = (LinearLayout) findViewById(R.id.layout);
		mBottomImageView = (ImageView) findViewById(R.id.bottom_shadow);
		mTopImageView = (ImageView) findViewById(R.id.top_shadow);
		mHeader = (View) findViewById(R.id.header);

		setCustomDialogTitleMessage(mTitleString, mMessageString);
		setCustomDialogModel(mCustomDialogModel);
		setButtonListener();
		// Runs after the mode is applied, so a non-null noString replaces the fixed cancel label
		// that HORIZONTAL_PROGRESS sets.
		setOkCancelButtonText(mOkString, mNoString);
	}

	/**
	 * 更改OKButton,CancelButton的显示文本，为null时不修改
	 * 
	 * @param okString
	 * @param cancelString
	 */
	public void setOkCancelButtonText(String okString, String cancelString) {
		// A null label leaves the current text unchanged.
		if (okString != null) {
			mOkButton.setText(okString);
		}
		if (cancelString != null) {
			mCancelButton.setText(cancelString);

		}
	}

	/**
	 * 设置dialog的Title和message
	 * 
	 * @param title String
	 * @param message String
	 */
	public void setCustomDialogTitleMessage(String title, String message) {
		if (title != null) {
			mTitleTextView.setText(title);
		}
		if (message != null) {
			mMessageTextView.setText(message);
		}
	}

	/**
	 * 设置按钮的监听
	 */
	public void setButtonListener() {
		// The callback runs before dismiss, so the dialog closes whether or not a listener is set.
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOkOnClickListenerable != null) {
					mOkOnClickListenerable.onClick(view);
				}
				dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mCancelOnClickListenerable != null) {
					mCancelOnClickListenerable.onClick(view);
				}
				dismiss();
			}
		});
	}

	/**
	 * 设置Dialog的展示样式
	 * 
	 * @param customDialogModel 展示样式
	 */
	public void setCustomDialogModel(CustomDialogModel customDialogModel) {
		// A null model throws NullPointerException at this switch. Views a case does not touch
		// keep their current state; for example, CIRCLE_PROGRESS hides the header and clears the
		// background, and no other case restores them.
		switch (customDialogModel) {
		case OK_AND_CANCEL_BUTTON:
			mOkButton.setVisibility(View.VISIBLE);
			mCancelButton.setVisibility(View.VISIBLE);
			mCircleProgressBar.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			mBottomImageView.setVisibility(View.VISIBLE);
			mHorizontalProgressBar.setVisibility(View.GONE);
			mHorizontalProgressbarLayout.setVisibility(View.GONE);
			mMessageWhiteTextView.setVisibility(View.GONE);

			break;
		case CANCEL_BUTTON:
			mOkButton.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.VISIBLE);
			mCircleProgressBar.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			mBottomImageView.setVisibility(View.VISIBLE);
			mHorizontalProgressBar.setVisibility(View.GONE);
			mHorizontalProgressbarLayout.setVisibility(View.GONE);
			mMessageWhiteTextView.setVisibility(View.GONE);

			break;
		case OK_BUTTON:
			mOkButton.setVisibility(View.VISIBLE);
			mCancelButton.setVisibility(View.GONE);
			mCircleProgressBar.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			mBottomImageView.setVisibility(View.VISIBLE);
			mHorizontalProgressBar.setVisibility(View.GONE);
			mHorizontalProgressbarLayout.setVisibility(View.GONE);
			mMessageWhiteTextView.setVisibility(View.GONE);
			// Only this case explicitly re-shows the regular message view.
			mMessageTextView.setVisibility(View.VISIBLE);

			break;
		case CIRCLE_PROGRESS:
			mOkButton.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			mCircleProgressBar.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			mBottomImageView.setVisibility(View.GONE);
			mHorizontalProgressBar.setVisibility(View.GONE);
			mTopImageView.setVisibility(View.GONE);
			mHorizontalProgressbarLayout.setVisibility(View.GONE);
			// The background is cleared and then set to a transparent colour, so the spinner shows
			// without the dialog frame.
			mLayout.setBackgroundResource(0);
			mLayout.setBackgroundResource(android.R.color.transparent);
			mHeader.setVisibility(View.GONE);
			// The regular message view is hidden in this mode, so the white view shows the
			// message, taken from mMessageString as stored at construction.
			mMessageWhiteTextView.setVisibility(View.VISIBLE);
			mMessageWhiteTextView.setPadding(0, 20, 0, 0);
			mMessageWhiteTextView.setText(mMessageString);
			mMessageTextView.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.title_icon)).setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.alert_dialog_icon));
			break;

		case HORIZONTAL_PROGRESS:
			mOkButton.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setText("取消");
			mCircleProgressBar.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			mBottomImageView.setVisibility(View.VISIBLE);
			mMessageTextView.setVisibility(View.GONE);
			mHorizontalProgressbarLayout.setVisibility(View.VISIBLE);
			mHorizontalProgressBar.setVisibility(View.VISIBLE);
			// Caps the bar at PROGRESS, so values passed to setProgress run from 0 to 100.
			mHorizontalProgressBar.setMax(PROGRESS);
			((ImageView) findViewById(R.id.title_icon)).setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.alert_dialog_icon));

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like cancel: the cancel listener receives mCancelButton as its view,
		// then the dialog is dismissed. The method returns false for every key, even after
		// handling back.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCancelOnClickListenerable != null) {
				mCancelOnClickListenerable.onClick(mCancelButton);
			}
			dismiss();
		}
		return false;
	}

	/**
	 * 设置自定义的标题图片
	 * 
	 * @param drawable 资源Id
	 */
	public void setTitleIcon(int drawable) {
		((ImageView) findViewById(R.id.title_icon)).setImageDrawable(mContext.getResources().getDrawable(drawable));
	}

	/**
	 * 设置主题样式
	 * 
	 * @param resid 主题id
	 */
	public void setTheme(int resid) {
		// Applies the theme to the Context given at construction, not to this dialog's window.
		mContext.setTheme(resid);
	}

	@Override
	public void setTitle(int titleId) {
		// Unlike the String overload, there is no null check; the resource id goes straight to the
		// TextView.
		mTitleTextView.setText(titleId);
	}

	/**
	 * 设置Dialog title
	 * 
	 * @param title titile内容
	 */
	public void setTitle(String title) {
		if (title != null) {
			mTitleTextView.setText(title);
		}
	}

	/**
	 * 设置Dialog内容
	 * 
	 * @param message dialog内容string
	 */
	public void setMessage(String message) {
		if (message != null) {
			mMessageTextView.setText(message);
			// Both message views are updated, so the text appears in whichever mode is active.
			mMessageWhiteTextView.setText(message);
		}
	}

	/**
	 * 设置progress进度
	 * 
	 * @param progress 进度
	 */
	public void setProgress(int progress) {
		mHorizontalProgressBar.setProgress(progress);
		// Worked example: progress 50 gives 50 / 100f * 100 = 50.0, and the int cast then yields
		// "50%". The cast drops any fraction, and the value is not clamped, so the label shows
		// whatever is passed.
		mPercentTextView.setText(((int) (progress / (float) PROGRESS * 100)) + "%");
	}

	/**
	 * 设置OK|YES监听
	 * 
	 * @param onClickListenerable okbuttion 监听
	 */
	public void setOkOnClickListener(OnClickListenerable onClickListenerable) {
		// Used on the next OK click, because the handler reads this field at click time.
		this.mOkOnClickListenerable = onClickListenerable;
	}

	/**
	 * 设置Cancel|NO 监听
	 * 
	 * @param onClickListenerable cancelbutton监听
	 */
	public void setCancelOnClickListener(OnClickListenerable onClickListenerable) {
		// Also used by the back key in onKeyDown.
		this.mCancelOnClickListenerable = onClickListenerable;
	}
}
