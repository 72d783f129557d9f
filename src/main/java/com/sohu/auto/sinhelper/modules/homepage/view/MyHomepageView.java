/*
 * Hosts a ViewFlipper of homepage screens inside a LinearLayout that inflates its own layout at
 * construction and starts on the LOGIN child. The embedded LoginView is handed a reference back to
 * this container, and outside callers switch screens through setDisplayedChild. Requests for the
 * name view and for building the basic-info and driving-info screens are forwarded unchanged to
 * the embedded HomepageInfoView.
 */
package com.sohu.auto.sinhelper.modules.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.view.HelperView;
import com.sohu.auto.sinhelper.modules.homepage.HomePageActivity;

/**
 * 小助手的首页view
 * 
 */
public class MyHomepageView extends LinearLayout {

	// 登录界面
	public static final int LOGIN = 0;
	// 首页显示
	public static final int HOMEPAGE = 1;

	private Context mContext;
	private View mView;
	private ViewFlipper mViewFlipper;
	private HomePageActivity mHomepageActivity;

	private LoginView mLoginView;
	private HomepageInfoView mHomepageInfoView;
	private HelperView mHelperView;

	public MyHomepageView(Context context) {
		this(context, null);
	}

	public MyHomepageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// With attachToRoot true the layout's children are added to this LinearLayout, and the
		// returned view is this layout itself, so the lookups below search those children.
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_my_homepage, this, true);
		mViewFlipper = (ViewFlipper) mView.findViewById(R.id.myHomepageViewFlipper);
		mLoginView = (LoginView) mView.findViewById(R.id.loginView);
		// Gives the login view a back-reference to this container, the only wiring made between
		// the two in this class.
		mLoginView.setHomepageView(this);
		mHomepageInfoView = (HomepageInfoView) mView.findViewById(R.id.homepageInfoView);
		// Index 0 (LOGIN), so the view always opens on the first flipper child until a caller
		// switches it.
		mViewFlipper.setDisplayedChild(LOGIN);
	}

	public void setHomepageView(HomePageActivity activity) {
		mHomepageActivity = activity;
	}

	/**
	 * Expected values are LOGIN or HOMEPAGE; ViewFlipper wraps an index past the last child to 0
	 * and a negative index to the last child.
	 */
	public void setDisplayedChild(int whichChild) {
		mViewFlipper.setDisplayedChild(whichChild);
	}

	public View getMyNameTextView() {
		return mHomepageInfoView.getMyNameTextView();
	}

	/**
	 * 创建"基本信息"界面
	 */
	public void createMyInfo() {
		mHomepageInfoView.createMyInfo();
	}

	/**
	 * 创建"驾驶信息"界面
	 */
	public void createDrivingLicenseInfo() {
		mHomepageInfoView.createDrivingLicenseInfo();
	}

}
