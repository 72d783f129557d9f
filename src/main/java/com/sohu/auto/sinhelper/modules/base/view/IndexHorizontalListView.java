/*
 * Hosts a row of identical item views inside an inflated container and marks at most one of them
 * as selected. addItemView appends items, and setSelectionIndex clears every item before selecting
 * one. removeAllItemViews empties the row so it can be rebuilt.
 */
package com.sohu.auto.sinhelper.modules.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sohu.auto.sinhelper.R;

public class IndexHorizontalListView extends LinearLayout {

    private LinearLayout mMainLinearLayout;
    private Context mContext;
    private View mView;

    public IndexHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexHorizontalListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated into this view and attached, so mView is this view itself; the container is
        // then found inside it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_index_horizontal_list, this, true);
        mMainLinearLayout = (LinearLayout) mView.findViewById(R.id.mainLinearLayout);
    }

    public void addItemView(int itemSize) {
        for (int i = 0; i < itemSize; i++) {
            // Inflated with no parent, so the item's root layout attributes are dropped and the
            // container's default layout params apply.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_view_index_horizontal_list, null);
            mMainLinearLayout.addView(view);
        }
    }

    public void setSelectionIndex(int index) {
        if (mMainLinearLayout.getChildCount() != 0) {
            for (int i = 0; i < mMainLinearLayout.getChildCount(); i++) {
                mMainLinearLayout.getChildAt(i).setSelected(false);
            }

            // An index past the last item yields null, leaving every item unselected.
            View childView = mMainLinearLayout.getChildAt(index);
            if (childView != null) {
                childView.setSelected(true);
            }
        }
    }

    public void removeAllItemViews() {
        mMainLinearLayout.removeAllViews();
    }
}
