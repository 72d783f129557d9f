package com.sohu.auto.sinhelper.modules.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;

/**
 * Lays out one fixed-width column per adapter item in a single row; the row is as wide as all
 * columns together.
 */
public class MyHorizontalLayout extends LinearLayout {
	private int mColumnWidth = 0;
	private BaseAdapter mAdapter;

	private OnClickListener mOnClickListener;
	private OnTouchListener mOnTouchListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public MyHorizontalLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public MyHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Sets up widget defaults.
	 */
	private void init(Context context) {
		// Force the orientation to horizontal.
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * Adds the views for the adapter to the layout.
	 */
	private void addView() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View item = mAdapter.getView(i, null, this);
			// Each item view must contain a TextView with the id textView.
			TextView tv = (TextView) item.findViewById(R.id.textView);
			tv.setGravity(Gravity.CENTER);
			// Set the column width before binding an adapter; the default 0 gives every item zero
			// width.
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(mColumnWidth,
					LayoutParams.WRAP_CONTENT);
			item.setLayoutParams(lp);
			// An item's id is its adapter position, so a click or touch listener can take the
			// position from the view id.
			item.setId(i);
			item.setOnClickListener(mOnClickListener);
			item.setOnTouchListener(mOnTouchListener);
			addView(item);
		}

	}

	/**
	 * Sizes the horizontal linear layout according to the column width and
	 * the number of items.
	 */
	private void setLayout() {
		// Null until this layout has a parent, so bind the adapter only after the view has been
		// placed in one.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		// For example, 4 items at 120 px give a 480 px wide row.
		lp.width = mColumnWidth * mAdapter.getCount();
		setLayoutParams(lp);
	}

	/**
	 * Set the width for the columns of the horizontal linear layout.
	 * 
	 * @param columnWidth
	 *            Width in pixels.
	 */
	public void setColumnWidth(int columnWidth) {
		mColumnWidth = columnWidth;
	}

	/**
	 * Stores the listener for the items instead of this layout; items only pick it up when they
	 * are rebuilt, so set it before setAdapter.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public void setOnTouchListenerable(OnTouchListener onTouchListener) {
		mOnTouchListener = onTouchListener;
	}

	/**
	 * Requires an adapter to have been set.
	 */
	public int getCount() {
		return mAdapter.getCount();
	}

	/**
	 * Bind data to the horizontal linear layout with a BaseAdapter.
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		// A null adapter is ignored and the current items stay.
		if (adapter != null) {
			mAdapter = adapter;
			// Clear the existing views.
			removeAllViews();
			addView();
			setLayout();
		}
	}

	/**
	 * Notify the horizontal linear layout that the data has changed.
	 */
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			removeAllViews();
			addView();
			setLayout();
		}

	}

	public Object getItemAtPosition(int position) {
		// A negative position gives null; a position past the end is passed to the adapter
		// unchecked.
		return (mAdapter == null || position < 0) ? null : mAdapter.getItem(position);
	}

}
