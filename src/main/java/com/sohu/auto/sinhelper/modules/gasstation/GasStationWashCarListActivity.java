/*
 * Lists car-wash outlets from the shared static list
 * GasStationListView.sSinopecGasStationWashCarList and opens GasStationDetailsActivity for the
 * tapped row. onCreate builds the list and then the title bar, which has a back button and a
 * hidden right-hand button.
 */
package com.sohu.auto.sinhelper.modules.gasstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.gasstation.adapter.SinopecAdapter;
import com.sohu.auto.sinhelper.modules.gasstation.view.GasStationListView;

/** 洗车网点，其他网点等 */
public class GasStationWashCarListActivity extends BaseActivity {

	/** 内容区域 */
	private ListView mGasStationListView;

	private SinopecAdapter mSinopecAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gas_station_list);
		init(mContext);
	}

	private void init(Context context) {
		createGasStationListView();
		setTitleBar();
	}

	private void createGasStationListView() {
		mGasStationListView = (ListView) findViewById(R.id.sinopecGasStationListView);

		// 添加适配器
		mSinopecAdapter = new SinopecAdapter(mContext,
				GasStationListView.sSinopecGasStationWashCarList);
		mGasStationListView.setAdapter(mSinopecAdapter);
		mGasStationListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到加油站详情页面,传递加油站信息和当前页面加油站位置
				Intent intent = new Intent(GasStationWashCarListActivity.this,
						GasStationDetailsActivity.class);
				// The detail screen receives both the row index and the serialized entry.
				intent.putExtra("position", position);
				intent.putExtra("gasStation",
						GasStationListView.sSinopecGasStationWashCarList
								.get(position));
				mContext.startActivity(intent);
			}
		});

	}

	private void setTitleBar() {
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("洗车网点");

		// 返回按钮的监听
		Button titleLeftButton = (Button) findViewById(R.id.cancelButton);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GasStationWashCarListActivity.this.finish();
			}
		});

		Button titleRightButton = (Button) findViewById(R.id.okButton);
		// INVISIBLE keeps the button's space in the title bar layout, unlike GONE, so the title
		// stays in the same place.
		titleRightButton.setVisibility(View.INVISIBLE);
		titleRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
}
