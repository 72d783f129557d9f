/*
 * Adapter that turns a list of Account records into statement rows, one adapter_gas_station_bill
 * view per record. It keeps the list reference it is given rather than copying it, so showing a
 * new list takes a new adapter. A null list counts as empty.
 */
package com.sohu.auto.sinhelper.modules.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Account;

import java.util.ArrayList;

/**
 *	对账单 列表Adapter
 */
public class GasStationBillInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Account> accounts;

	/**
	 * 构造器
	 */
	public GasStationBillInfoAdapter(Context mContext, ArrayList<Account> accounts) {
		super();
		this.mContext = mContext;
		this.accounts = accounts;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * @return 对账单单位列表大小（adapter中的项目数量）
	 */
	@Override
	public int getCount() {
		// With a null list the count is 0, so a ListView asks for no rows.
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts == null ? null : accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are reused through convertView, so every text and the visibility below are set
		// on each call. A field left unset would keep the value from the row the view showed
		// before.
		Account mAccount = accounts.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_gas_station_bill, null);
		}
		
		LinearLayout goneLinearLayout = (LinearLayout) convertView
				.findViewById(R.id.goneLinearLayout);
		// Only records whose jylx is exactly "圈存" hide goneLinearLayout, and all others show it.
		// Both branches are needed because a reused view may carry either state. jylx must be
		// non-null here.
		if (mAccount.jylx.equals("圈存")) {
			goneLinearLayout.setVisibility(View.GONE);
		} else {
			goneLinearLayout.setVisibility(View.VISIBLE);
		}

		TextView businessTypeTextView = (TextView) convertView
				.findViewById(R.id.businessTypeTextView);
		// Values are shown as the stored strings, with no formatting.
		businessTypeTextView.setText(mAccount.jylx);
		
		TextView dateTextView = (TextView) convertView
				.findViewById(R.id.dateTextView);
		dateTextView.setText(mAccount.opetime);
		
		TextView locationFlagTextView = (TextView) convertView
				.findViewById(R.id.locationTextView);
		locationFlagTextView.setText(mAccount.nodetag);
		
		TextView moneyTextView = (TextView) convertView
				.findViewById(R.id.moneyTextView);
		moneyTextView.setText(mAccount.amount);
		
		TextView balanceTextView = (TextView) convertView
				.findViewById(R.id.balanceTextView);
		balanceTextView.setText(mAccount.balance);
		
		TextView varietyTextView = (TextView) convertView
				.findViewById(R.id.varietyTextView);
		varietyTextView.setText(mAccount.oilno);
		
		TextView numberTextView = (TextView) convertView
				.findViewById(R.id.numberTextView);
		numberTextView.setText(mAccount.litter);
		
		TextView unitPriceTextView = (TextView) convertView
				.findViewById(R.id.unitPriceTextView);
		unitPriceTextView.setText(mAccount.price);

		return convertView;
	}
}
