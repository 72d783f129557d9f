/*
 * Adapter that renders points records (Integral) into adapter_my_fraction_gas_station_info rows.
 * Each row's labels depend on the transaction type jylx. "加油", "兑换" and "赠送" each get their own
 * amount label, and "兑换" points are shown with a leading minus. Each data field that is null is
 * shown as an empty string, so a reused row does not keep the previous row's value.
 */
package com.sohu.auto.sinhelper.modules.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Integral;

import java.util.ArrayList;

/**
 * 积分记录 列表Adapter
 */
public class GasStationInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Integral> integrals;

	/**
	 * 构造器
	 */
	public GasStationInfoAdapter(Context mContext,
			ArrayList<Integral> integrals) {
		super();
		this.mContext = mContext;
		this.integrals = integrals;
	}

	/**
	 * @return 积分记录列表大小（adapter中的项目数量）
	 */
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return integrals == null ? 0 : integrals.size();
	}

	@Override
	public Object getItem(int position) {
		return integrals == null ? null : integrals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when there is no view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_my_fraction_gas_station_info, null);
		}

		Integral mIntegral = integrals.get(position);

		TextView monetaryFlagTextView = (TextView) convertView
				.findViewById(R.id.monetaryFlagTextView);
		TextView fractionFlagTextView = (TextView) convertView
				.findViewById(R.id.fractionFlagTextView);

		// A null jylx, or one outside the three known values, leaves both label views unchanged.
		if (mIntegral.jylx != null) {
			if ("加油".equals(mIntegral.jylx)) {
				monetaryFlagTextView.setText("消费金额 : ");
				fractionFlagTextView.setText("积分 : ");
			} else if ("兑换".equals(mIntegral.jylx)) {
				monetaryFlagTextView.setText("积分兑换 : ");
				fractionFlagTextView.setText("积分 : ");
			} else if ("赠送".equals(mIntegral.jylx)) {
				monetaryFlagTextView.setText("积分奖励 : ");
				fractionFlagTextView.setText("积分 : ");
			}
		}

		TextView gasStationNameTextView = (TextView) convertView
				.findViewById(R.id.gasStationNameTextView);
		if (mIntegral.nodetag != null) {
			gasStationNameTextView.setText(mIntegral.nodetag);
		} else {
			gasStationNameTextView.setText("");
		}

		TextView monetaryTextView = (TextView) convertView
				.findViewById(R.id.monetaryTextView);
		if (mIntegral.amount != null) {
			String amount = mIntegral.amount;
			monetaryTextView.setText(amount);
		} else {
			monetaryTextView.setText("");
		}

		TextView fractionTextView = (TextView) convertView
				.findViewById(R.id.fractionTextView);
		if (mIntegral.integral != null) {
			// Redemptions are shown as spent points. An integral of "120" with jylx "兑换" displays
			// "-120", and other types show the value unchanged.
			if ("兑换".equals(mIntegral.jylx)) {
				fractionTextView.setText("-" + mIntegral.integral);
			} else {
				fractionTextView.setText(mIntegral.integral);
			}
		} else {
			fractionTextView.setText("");
		}

		TextView dateTextView = (TextView) convertView
				.findViewById(R.id.dateTextView);
		if (mIntegral.opetime != null) {
			dateTextView.setText(mIntegral.opetime);
		} else {
			dateTextView.setText("");
		}

		TextView jylxTextView = (TextView) convertView
				.findViewById(R.id.jylxTextView);
		if (mIntegral.jylx != null) {
			// The type itself gets a " : " suffix, so "加油" shows as "加油 : ".
			jylxTextView.setText(mIntegral.jylx + " : ");
		} else {
			jylxTextView.setText("");
		}

		return convertView;
	}
}
