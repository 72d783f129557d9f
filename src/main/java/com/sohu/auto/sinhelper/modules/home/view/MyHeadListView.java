/*
 * Provides a titled list block: a header row with a title and optional level and description
 * texts, a list below it, and a line layout whose background can be set. Callers pick either a
 * full-width left-aligned title (setLevelDescribeHide) or a centred title beside the level and
 * description (setLevelDescribelContent), and fix the list size with setLayoutHeight. Item taps on
 * the list are forwarded to an optional listener of this module's own interface.
 */
package com.sohu.auto.sinhelper.modules.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.onclick.OnItemClickListener;

/**
 * 我的车库头带标题及内容的listview.
 */
public class MyHeadListView extends LinearLayout {

    /** head */
    private TextView mHeadListView;

    /** 保养等级 */
    private TextView mLevelHeadListView;

    /** 描述 */
    private TextView mDescribeHeadListView;

    /** listView */
    private ListView mListView;

    /** headListView线条部分layout */
    private LinearLayout mLinearLayout;

    /** OnItemClickListener接口 */
    private OnItemClickListener mOnItemClickListener;

    public MyHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MyHeadListView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * findViewById
     * 
     * @param context
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_head_listview, this, true);
        this.mHeadListView = (TextView) view.findViewById(R.id.headListView);
        this.mLevelHeadListView = (TextView) view.findViewById(R.id.levelHeadListView);
        this.mDescribeHeadListView = (TextView) view.findViewById(R.id.describeHeadListView);
        this.mListView = (ListView) view.findViewById(R.id.listView);
        this.mLinearLayout = (LinearLayout) view.findViewById(R.id.headListViewLayout);
        // The internal list listener is set once here and only forwards to mOnItemClickListener,
        // so a listener supplied later through setOnItemClickListener still takes effect.
        this.setListener();
    }

    /**
     * 设置listener
     */
    private void setListener() {
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are still logged when no listener has been set.
                if (MyHeadListView.this.mOnItemClickListener != null) {
                    MyHeadListView.this.mOnItemClickListener.onItemClick(parent, view, position, id);
                }
                Print.printf("position = %d%n", position);
            }
        });
    }

    /**
     * 隐藏保养等级描述
     */
    public void setLevelDescribeHide() {
        // With level and description gone the title fills the row; setLevelDescribeShow and
        // setLevelDescribelContent switch it back to WRAP_CONTENT.
        this.mHeadListView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // The gravity flags are added rather than OR-ed, which gives the same value because
        // CENTER_VERTICAL and LEFT share no bits.
        this.mHeadListView.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
        this.mLevelHeadListView.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
        this.mDescribeHeadListView.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);
        this.mLevelHeadListView.setVisibility(View.GONE);
        this.mDescribeHeadListView.setVisibility(View.GONE);
    }

    /**
     * 隐藏HeadListView
     */
    public void hideHeadListView() {
        this.mHeadListView.setVisibility(View.GONE);
        this.mLevelHeadListView.setVisibility(View.GONE);
        this.mDescribeHeadListView.setVisibility(View.GONE);
    }

    /**
     * 显示HeadListView
     */
    public void showHeadListView() {
        // Makes all three header texts visible, including level and description even if
        // setLevelDescribeHide hid them.
        this.mHeadListView.setVisibility(View.VISIBLE);
        this.mLevelHeadListView.setVisibility(View.VISIBLE);
        this.mDescribeHeadListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示保养等级描述
     */
    public void setLevelDescribeShow() {
        // Restores only width and visibility; gravity stays as the last call left it, e.g.
        // left-aligned after setLevelDescribeHide.
        this.mHeadListView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        this.mLevelHeadListView.setVisibility(View.VISIBLE);
        this.mDescribeHeadListView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置保养等级及描述
     */
    public void setLevelDescribelContent(String level, String describe) {
        // Switches to the centred layout in one call, so it can follow setLevelDescribeHide
        // without calling setLevelDescribeShow first.
        this.mHeadListView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        this.mHeadListView.setGravity(Gravity.CENTER);
        this.mLevelHeadListView.setGravity(Gravity.CENTER);
        this.mDescribeHeadListView.setGravity(Gravity.CENTER);
        this.mLevelHeadListView.setVisibility(View.VISIBLE);
        this.mDescribeHeadListView.setVisibility(View.VISIBLE);
        mLevelHeadListView.setText(level);
        mDescribeHeadListView.setText(describe);
    }

    /**
     * headListView和listView隐藏
     */
    public void hide() {
        // Unlike hideHeadListView, this also hides the list; show brings back only the title and
        // list, leaving level and description hidden.
        mHeadListView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        this.mLevelHeadListView.setVisibility(View.GONE);
        this.mDescribeHeadListView.setVisibility(View.GONE);
    }

    /**
     * headListView和listView内容显示
     */
    public void show() {
        mHeadListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置HeadListView内容
     * 
     * @param headListString
     *            :HeadListView被设置的内容
     */
    public void setHeadListView(String headListString) {
        mHeadListView.setText(headListString);
    }

    /**
     * 为ListView设置资源数据
     * 
     * @param adapter
     *            : ListView要绑定的数据
     */
    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * 设置ListView的高度
     * 
     * @param listNum
     *            :行数
     * @param height
     *            :每行的高度
     */
    public void setLayoutHeight(int listNum, int height) {
        // Fixes the list height to rows times row height plus 2 pixels, e.g. 3 rows of 40 gives
        // 122, sizing it for exactly listNum rows plus the extra 2.
        mListView.getLayoutParams().height = listNum * height + 2;
    }

    /**
     * 设置ListView背景颜色
     * 
     * @param colorId
     *            :颜色值
     */
    public void setListViewBackground(int colorId) {
        // The argument goes to setBackgroundColor as an ARGB color value, so a color resource id
        // must be resolved to its color before calling.
        mListView.setBackgroundColor(colorId);
    }

    /**
     * 设置headlistview线条部分背景
     * 
     * @param colorId
     *            :颜色值
     */
    public void setHeadListViewLayoutBackground(int colorId) {
        mLinearLayout.setBackgroundColor(colorId);
    }

    /**
     * 设置OnItemClickListener
     * 
     * @param onItemClickListener
     *            :OnItemClickListener接口的实现
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
