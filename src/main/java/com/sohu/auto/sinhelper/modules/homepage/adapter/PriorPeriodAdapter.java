/*
 * A ListView adapter over a list of month strings, inflating adapter_prior_period for each row and
 * setting the string into its textView.
 */
package com.sohu.auto.sinhelper.modules.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;

import java.util.List;

/** 往期账单的月份列表，每行一个月份 */
public class PriorPeriodAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mDates;

	public PriorPeriodAdapter(Context context, List<String> dates) {
		mContext = context;
		mDates = dates;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing; getItem and getView are only called for
		// positions below this count.
		return mDates == null ? 0 : mDates.size();
	}

	@Override
	public Object getItem(int position) {
		return mDates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the row; an existing convertView is reused and only its text is reset.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_prior_period, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(mDates.get(position));
		return convertView;
	}
}
