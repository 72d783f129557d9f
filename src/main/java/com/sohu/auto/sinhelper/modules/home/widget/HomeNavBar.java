/*
 * Bottom navigation bar that inflates home_nav_bar into itself and reaches its five buttons by
 * position through BUTTON_IDS, so each index argument must be 0 to 4. Callers can show or hide a
 * button, change its label, and mark one button as selected. setActive keeps the id of the
 * selected button so the next call can deselect it.
 */
package com.sohu.auto.sinhelper.modules.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sohu.auto.sinhelper.R;

public class HomeNavBar extends LinearLayout {
	
	public static final int[] BUTTON_IDS = new int[]{
		R.id.helperButton,
		R.id.saaButton,
		R.id.couponButton,
		R.id.inboxButton,
		R.id.moreButton
	};
	
	public static final int[] IMAGE_IDS = new int[]{
		R.id.helperSelectImageView,
		R.id.garageSelectImageView,
		R.id.homepageSelectImageView,
		R.id.inboxSelectImageView,
		R.id.moreSelectImageView
	};
	
	/**
	 * Index of the last button, which is 4 with five ids. showButton and hideButton handle this
	 * position specially.
	 */
	private static int sMaxButtonIndex = BUTTON_IDS.length - 1;
	
	/**
	 * Resource id of the currently selected button. It stays 0 until setActive first runs.
	 */
	private int mLastActive;

	public HomeNavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.home_nav_bar, this, true);
	}
	
	/**
	 * Showing the last button (index 4) also changes the background of the button at index 3.
	 * Other indexes only change visibility.
	 */
	public void showButton(int index) {
		((Button)findViewById(BUTTON_IDS[index])).setVisibility(VISIBLE);
		if(index != sMaxButtonIndex)
		{
			if(findViewById(BUTTON_IDS[index + 1]) != null)
			{
			}
		}
		else
		{
			findViewById(BUTTON_IDS[index - 1]).setBackgroundResource(2130837843);
		}
	}
	
	public void hideButton(int index) {
		((Button)findViewById(BUTTON_IDS[index])).setVisibility(GONE);
		if(index != sMaxButtonIndex)
		{
			if(findViewById(BUTTON_IDS[index + 1]) != null)
			{
			}
		}
		else
		{
			// Hiding the last button sets a different background on button 3 than showButton does.
			findViewById(BUTTON_IDS[index - 1]).setBackgroundResource(2130837848);
		}
	}
	
	public void setText(int index, int textResId) {
		((Button)findViewById(BUTTON_IDS[index])).setText(textResId);
	}
	
	public void setActive(int index) {
		if(mLastActive > 0) {
			((Button)findViewById(mLastActive)).setSelected(false);
		}

		int buttonId = BUTTON_IDS[index];
		((Button)findViewById(buttonId)).setSelected(true);
		mLastActive = buttonId;
	}
}
