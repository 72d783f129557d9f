/*
 * Feeds a ListView from a list of Sinopec gas stations, one row per station showing its short
 * name, address and distance. The adapter keeps the list object it was given and reads it on every
 * call, so changes to that same list show up after notifyDataSetChanged; a null list counts as
 * empty.
 */
package com.sohu.auto.sinhelper.modules.gasstation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.SinopecGasStation;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 中石化界面调用的Adapter
 * 
 */
public class SinopecAdapter extends BaseAdapter {

	private Context mContext;
	private List<SinopecGasStation> mSinopecGasStationList;

	/**
	 * 构造方法
	 * 
	 * @param c
	 *            上下文
	 * @param result
	 *            列表数据
	 */
	public SinopecAdapter(Context c, List<SinopecGasStation> result) {
		mContext = c;
		mSinopecGasStationList = result;
	}

	@Override
	public int getCount() {
		return mSinopecGasStationList == null ? 0 : mSinopecGasStationList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return mSinopecGasStationList == null ? null : mSinopecGasStationList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, and 0 is returned when there is no list.
		return mSinopecGasStationList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; a recycled row is simply
		// refilled below.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_sinopec, null);
		}
		TextView brandTextView = (TextView) convertView.findViewById(R.id.textViewName);
		brandTextView.setText(mSinopecGasStationList.get(position).shortName);
		TextView typeTextView = (TextView) convertView.findViewById(R.id.textViewLocation);
		typeTextView.setText(mSinopecGasStationList.get(position).address);

		DecimalFormat df = new DecimalFormat("0.00");
		// The float cast keeps the division fractional: a distance of 1234 becomes 1.234, which
		// the 0.00 pattern formats as 1.23, shown with the kilometre unit appended.
		Float f = (float) mSinopecGasStationList.get(position).distance / 1000;
		String sizeString = df.format(f);
		TextView numberTextView = (TextView) convertView
				.findViewById(R.id.textViewDistance);
		numberTextView.setText(sizeString + "公里");
		return convertView;
	}
}
