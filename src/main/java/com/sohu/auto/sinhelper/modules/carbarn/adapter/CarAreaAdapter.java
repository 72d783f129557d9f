/*
 * Supplies the rows of a car-area list from the string array passed in. Each row pairs that string
 * with the entry at the same index of CarAreaActivity.mCarAreaStrings. The row count comes from
 * the passed array, so the activity's static array must be at least as long, or getView throws
 * ArrayIndexOutOfBoundsException.
 */
package com.sohu.auto.sinhelper.modules.carbarn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.carbarn.CarAreaActivity;

public class CarAreaAdapter extends BaseAdapter {

	/* 当前上下文 */
	private Context mContext;
	/* 布局ID */
	private int mLayoutId;
	/* 数据 */
	private String[] mCarAreaStrings;

	public CarAreaAdapter(Context context, int layoutId,
			String[] carAreaStrings) {

		this.mContext = context;
		this.mLayoutId = layoutId;
		this.mCarAreaStrings = carAreaStrings;
	}

	/**
	 * 获取数据项的个数
	 * 
	 * @return 数量
	 */
	@Override
	public int getCount() {
		return mCarAreaStrings.length;
	}

	/**
	 * 获取一个数据项
	 * 
	 * @return 数据项
	 */
	@Override
	public Object getItem(int position) {
		return mCarAreaStrings[position];
	}

	/**
	 * 获取一个数据项ID
	 * 
	 * @return 数据项ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 通过这个方法设置一个自定义UI的列表项
	 * 
	 * @return 列表项
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/* 如果为空创建列表项 */
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			// A recycled convertView skips inflation, and a new row is inflated without a parent,
			// so both text views are looked up again on every call.
			convertView = layoutInflater.inflate(mLayoutId, null);
		}

		TextView carAreaAbbreviationTextView = (TextView) convertView
				.findViewById(R.id.carAreaAbbreviationTextView);

		TextView carAreaTextView = (TextView) convertView
				.findViewById(R.id.carAreaTextView);

		/* 设置列表项文字 */
		carAreaAbbreviationTextView.setText(mCarAreaStrings[position]);

		// The full text comes from the activity's static array rather than from this adapter's
		// data, and is matched only by index.
		carAreaTextView.setText(CarAreaActivity.mCarAreaStrings[position]);

		return convertView;
	}

}
