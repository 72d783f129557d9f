/*
 * Wraps a custom list between a header and a footer, each with a text and a progress image that
 * can be set spinning and stopped. Most subviews are public fields, so callers change texts and
 * visibility directly, while clicks from the list are forwarded to an optional listener.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.view.LinearLayoutForListView;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

public class RefreshMoreListView extends LinearLayout {
    public TextView headerTextView;
    public TextView footerTextView;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    public LinearLayoutForListView listView;
    private ImageView headerProgress;
    private ImageView footerProgress;
    public ImageView headerDividerImageView;
    private OnClickListenerable mOnClickListenerable;

    private Context mContext;

    public RefreshMoreListView(Context context) {
        this(context, null);
    }

    public RefreshMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_refreshmorelist, this, true);
        this.mContext = context;
        headerTextView = (TextView) this.findViewById(R.id.headerTextView);
        footerTextView = (TextView) this.findViewById(R.id.footerTextView);
        headerLayout = (LinearLayout) this.findViewById(R.id.headerLayout);
        footerLayout = (LinearLayout) this.findViewById(R.id.footerLayout);
        headerDividerImageView = (ImageView) this.findViewById(R.id.imageview_divider);
        listView = (LinearLayoutForListView) this.findViewById(R.id.custom_listview);
        // The inner listener reads mOnClickListenerable at click time, so setOnclickLinstener
        // works whether it is called before or after init; with none set, clicks are ignored.
        listView.setOnclickLinstener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListenerable != null) {
                    mOnClickListenerable.onClick(view);
                }
            }

        });
        headerProgress = (ImageView) this.findViewById(R.id.headerProgress);
        footerProgress = (ImageView) this.findViewById(R.id.footerProgress);
    }

    public void startHeaderProgress() {
        // Rotates from 0 to -360 degrees around the image's centre, giving one counter-clockwise
        // turn every 1300 ms at constant speed, repeated without end. The pivot uses the current
        // width and height, so before layout both are 0 and the image turns about its top-left
        // corner.
        Animation animation = new RotateAnimation(0, -360, headerProgress.getWidth() / 2, headerProgress.getHeight() / 2);
        animation.setDuration(1300);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        headerProgress.startAnimation(animation);
    }

    public void stopHeaderProgress() {
        // Clearing the animation stops the endless rotation started by startHeaderProgress.
        headerProgress.clearAnimation();
    }

    public void startFooterProgress() {
        // Same spin as the header: one counter-clockwise turn per 1.3 seconds around the footer
        // image's centre, measured when this is called.
        Animation animation = new RotateAnimation(0, -360, footerProgress.getWidth() / 2, footerProgress.getHeight() / 2);
        animation.setDuration(1300);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        footerProgress.startAnimation(animation);
    }

    public void stopFooterProgress() {
        footerProgress.clearAnimation();
    }

    /**
     * 监听
     * 
     * @param onClickListenerable
     */
    public void setOnclickLinstener(OnClickListenerable onClickListenerable) {
        mOnClickListenerable = onClickListenerable;
    }
}
