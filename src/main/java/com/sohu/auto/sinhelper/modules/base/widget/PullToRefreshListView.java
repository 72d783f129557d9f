/*
 * Adds a header in the constructor, hidden by a negative top padding equal to its measured height.
 * onTouchEvent follows a downward drag that starts or arrives at the top, maps its length to
 * states, reveals the header by padding and calls OnStateListener at gesture start and end and
 * OnRefreshListener on release past the header height. The caller ends a refresh with
 * onRefreshComplete; the last added footer is kept for showing its progress bar.
 */
package com.sohu.auto.sinhelper.modules.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 下拉刷新列表：位置 0 是下拉头，“更多”底部由调用方 addFooterView 加入 */
public class PullToRefreshListView extends ListView {
	/** 手指移动距离与下拉头露出距离之比 */
	private static final int RATIO = 2;
	/**
	 * DONE hides the header, the two pull states show the arrow, REFRESHING shows the spinner with
	 * the header fully open.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		/** view 是列表本身 */
		public void onRefresh(View view);
	}

	/** 一次下拉手势的开始与结束 */
	public interface OnStateListener {
		public void onStart(View view);

		public void onEnd(View view);
	}

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Natural header height, measured in the constructor before any layout.
	 */
	private int mHeadHeight;
	private View mFooterMore;

	private int mState;
	/**
	 * True when the drag began, or arrived, with the header row visible, so mStartY is a valid
	 * origin.
	 */
	private boolean mRecording;
	/**
	 * True between the onStart and onEnd calls of one gesture.
	 */
	private boolean mPulling;
	private int mStartY;

	private OnRefreshListener mOnRefreshListener;
	private OnStateListener mOnStateListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// UNSPECIFIED specs give the header's natural height before it is laid out, which the
		// hiding padding needs.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Not selectable and with no data, so it is not treated as a list item.
		addHeaderView(mHeadView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setOnStateListener(OnStateListener onStateListener) {
		mOnStateListener = onStateListener;
	}

	/** 刷新结束：收起下拉头，记下更新时间 */
	public void onRefreshComplete() {
		setState(DONE);
		// Records when the refresh finished, in minutes.
		mLastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** ListView.addFooterView(View) 也走这里，记下的就是调用方加入的“更多”底部 */
	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.addFooterView(v, data, isSelectable);
		// Only the last footer added is remembered.
		mFooterMore = v;
	}

	public View getFooterMore() {
		return mFooterMore;
	}

	public void footerMoreProgressShow() {
		setFooterProgress(VISIBLE);
	}

	public void footerMoreProgressHide() {
		setFooterProgress(GONE);
	}

	private void setFooterProgress(int visibility) {
		// Without a footer or its footerProgressBar both progress calls do nothing.
		View progressBar = mFooterMore == null ? null : mFooterMore.findViewById(R.id.footerProgressBar);
		if (progressBar != null) {
			progressBar.setVisibility(visibility);
		}
	}

	private void setState(int state) {
		mState = state;
		mArrowImageView.setVisibility(state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH ? VISIBLE : GONE);
		mArrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mProgressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mTipsTextView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		// Only REFRESHING and DONE set padding here; the pull states get theirs from onTouchEvent.
		if (state == REFRESHING) {
			mHeadView.setPadding(0, 0, 0, 0);
		} else if (state == DONE) {
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Recording starts only if the header row is visible when the finger goes down.
			mRecording = getFirstVisiblePosition() == 0;
			mStartY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表滚回顶部时从当前位置开始计算下拉距离
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = (int) event.getY();
			}
			if (mRecording && mState != REFRESHING) {
				// With the finger down at y=100 and an 80px header, y=200 gives 50 (pull to
				// refresh, 50px shown) and y=300 gives 100 (release to refresh, 20px gap above the
				// header).
				int pull = ((int) event.getY() - mStartY) / RATIO;
				// onStart fires once, on the first downward move of the gesture.
				if (pull > 0 && !mPulling) {
					mPulling = true;
					if (mOnStateListener != null) {
						mOnStateListener.onStart(this);
					}
				}
				if (mPulling) {
					setState(pull <= 0 ? DONE : pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// Moving back above the start keeps padding at minus the header height, so the
					// header stays hidden.
					mHeadView.setPadding(0, Math.max(pull, 0) - mHeadHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a lift past the threshold refreshes; a cancelled gesture falls back to DONE.
			if (mState == RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
				setState(REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else if (mState != REFRESHING) {
				setState(DONE);
			}
			// onEnd pairs with onStart, so it fires only if the gesture actually pulled.
			if (mPulling) {
				mPulling = false;
				if (mOnStateListener != null) {
					mOnStateListener.onEnd(this);
				}
			}
			mRecording = false;
			break;
		}
		// The event still goes to ListView so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}
}
