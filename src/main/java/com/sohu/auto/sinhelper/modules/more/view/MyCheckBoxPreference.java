/*
 * Checkbox preference whose row title is recolored with the black color resource each time the row
 * is bound. Every constructor passes its context to init, which keeps it for that color lookup.
 */
package com.sohu.auto.sinhelper.modules.more.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;

/**
 * 设置中用的check box
 * 
 */
public class MyCheckBoxPreference extends CheckBoxPreference {
  private TextView mTitleTextView;
  private TextView mSummaryTextView;
  private Context  mContext;

  public MyCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public MyCheckBoxPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MyCheckBoxPreference(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
  }

  @Override
  protected void onBindView(View view) {
    // The parent binds the row first, so the color set below lands on a title view that is already
    // filled.
    super.onBindView(view);
    mTitleTextView = (TextView) view.findViewById(android.R.id.title);

    mSummaryTextView = (TextView) view.findViewById(android.R.id.summary);

    mTitleTextView.setTextColor(mContext.getResources().getColor(R.color.black));

  }
}
