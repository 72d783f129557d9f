/*
 * Checkbox preference shown as a plain entry: on bind, the title gets the more-settings color,
 * size 16, and one line that ends in an ellipsis. The checkbox widget is taken out of the layout,
 * but the checked state still belongs to the preference.
 */
package com.sohu.auto.sinhelper.modules.more.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;

/**
 * 设置中用的check box
 * 
 */
public class MyPreferenceScreen extends CheckBoxPreference {
  private TextView mTitleTextView;

  public MyPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public MyPreferenceScreen(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MyPreferenceScreen(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    mTitleTextView = (TextView) view.findViewById(android.R.id.title);
    mTitleTextView.setTextColor(getContext().getResources().getColor(R.color.more_settings_preference_text_color));

    // The int is widened to float, and the one-argument setTextSize treats it as scaled pixels, so
    // the text follows the user's font scale.
    mTitleTextView.setTextSize(16);

    mTitleTextView.setSingleLine(true);
    // A title too long for one line is cut at the end and shown with a trailing ellipsis.
    mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);

    CheckBox checkbox = (CheckBox) view.findViewById(android.R.id.checkbox);
    // GONE rather than INVISIBLE, so the checkbox takes no space and the title can use the full
    // row width.
    checkbox.setVisibility(View.GONE);
  }
}
