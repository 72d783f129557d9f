/*
 * Shows a five-row summary of one Car. The Integer array holds string resource ids used as row
 * titles, and the constructor derives the matching summary texts from the car in a fixed order.
 * getView pairs title i with summary i, so the resource ids must be given in that same order and
 * number no more than five.
 */
package com.sohu.auto.sinhelper.modules.carbarn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆基本信息适配器(自定义UI)
 * 
 */
public class CarBasicInfoAdapter extends ArrayAdapter<Integer> {

	/* 当前上下文 */
	private Context mContext;

	/* 数据 */
	private Integer[] carBasicInfoIntegers;

	/* 数据 */
	private List<String> carBasicInfoArrayList = new ArrayList<String>();

	public CarBasicInfoAdapter(Context context, int textViewResourceId,
			Integer[] objects, Car car) {
		super(context, textViewResourceId, objects);

		this.mContext = context;
		this.carBasicInfoIntegers = objects;

		// Brand and model are joined with a space, so brand X and model Y give "X Y"; a null part
		// appears as the text null.
		carBasicInfoArrayList.add(car.brandName + " " + car.modelName);// 车辆
		carBasicInfoArrayList.add(car.carNum);// 车牌号
		carBasicInfoArrayList.add(car.engineNum);// 发动机号
		carBasicInfoArrayList.add(car.buyDate);// 购买时间
		carBasicInfoArrayList.add(car.carDistinguishCode);// 车架号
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
			convertView = layoutInflater.inflate(R.layout.adapter_title_summary,
					null);
		}

		/* 获取控件 */
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.titleTextView);
		// Each Integer title unboxes to setText(int), so it is resolved as a string resource id
		// rather than shown as a number.
		TextView summaryTextView = (TextView) convertView
				.findViewById(R.id.summaryTextView);

		/* 设置显示内容 */
		titleTextView.setText(carBasicInfoIntegers[position]);
		// Position 5 or above throws IndexOutOfBoundsException, because only five summaries exist.
		summaryTextView.setText(carBasicInfoArrayList.get(position));

		return convertView;
	}

}
