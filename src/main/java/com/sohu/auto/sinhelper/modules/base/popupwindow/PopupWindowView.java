/*
 * Shows a fixed 275 by 65 dp popup near an anchor view, with two message texts and optional left
 * and right image buttons. The layout is inflated and its texts filled, then the window is shown.
 * Only after that are the click listeners attached. A null listener hides its image instead of
 * binding it.
 */
package com.sohu.auto.sinhelper.modules.base.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.utils.ToolUtil;

public class PopupWindowView {

    public static void showAlertWindow(Context context, View parent, String messageString, String messageAddrString,
            View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        int width = ToolUtil.dipToPx(context, 275);
        int height = ToolUtil.dipToPx(context, 65);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Half the display width less half the popup width. On a 1080-pixel display with an
        // 825-pixel popup this is 540 - 412 = 128, the shift from the anchor's left edge.
        int xOffset = wm.getDefaultDisplay().getWidth() / 2 - width / 2;
        // Passed negated below, so the popup rises from the anchor's bottom edge by half the
        // display height, plus half its own height, plus 20 dp.
        int yOffset = wm.getDefaultDisplay().getHeight() / 2 + height / 2 + ToolUtil.dipToPx(context, 20);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.view_popupalertwindow, null);
        TextView messageNameTextView = (TextView) view.findViewById(R.id.messageNameTextView);
        TextView messageAddrTextView = (TextView) view.findViewById(R.id.messageAddrTextView);
        // A null text leaves whatever the inflated layout already shows.
        if (messageString != null) {
            messageNameTextView.setText(messageString);
        }
        if (messageAddrString != null) {
            messageAddrTextView.setText(messageAddrString);
        }

        PopupWindow window = new PopupWindow(view, width, height);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // Setting a non-null background together with focusable and outside-touchable lets a touch
        // outside the window dismiss it. The empty BitmapDrawable serves only as that background.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(parent, xOffset, -yOffset);

        // A missing listener makes its image INVISIBLE rather than GONE, so the image keeps its
        // space and the other one does not shift.
        ImageView rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
        if (rightOnClickListener != null) {
            rightImageView.setOnClickListener(rightOnClickListener);
        } else {
            rightImageView.setVisibility(View.INVISIBLE);
        }

        ImageView leftImageView = (ImageView) view.findViewById(R.id.leftImageView);
        if (leftOnClickListener != null) {
            leftImageView.setOnClickListener(leftOnClickListener);
        } else {
            leftImageView.setVisibility(View.INVISIBLE);
        }
    }
}
