/*
 * Offers a grid of region abbreviations and returns the tapped one to the caller under the "area"
 * extra with RESULT_OK, then finishes.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.carbarn.adapter.CarAreaAdapter;

public class CarAreaActivity extends BaseActivity {
	/**
	 * Index-aligned with mCarAreaAbbreviationStrings: both hold 32 entries in the same region
	 * order, so index i names the same region in each.
	 */
	public static final String[] mCarAreaStrings = { "(北京)", "(天津)", "(河北)",
			"(山西)", "(内蒙古)", "(辽宁)", "(吉林)", "(黑龙江)", "(上海)", "(江苏)", "(浙江)",
			"(安徽)", "(福建)", "(江西)", "(山东)", "(河南)", "(湖北)", "(湖南)", "(广东)",
			"(广西)", "(海南)", "(重庆)", "(四川)", "(贵州)", "(云南)", "(西藏)", "(陕西)",
			"(甘肃)", "(青海)", "(宁夏)", "(新疆)", "(台湾)" };

	public static final String[] mCarAreaAbbreviationStrings = { "京", "津", "冀",
			"晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁",
			"豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕",
			"甘", "青", "宁", "新", "台" };
	private GridView mGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_area);

		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.select_area);

		ImageView titleIcon = (ImageView) findViewById(R.id.title_icon);
		titleIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.title_bang_icon));

		mGridView = (GridView) findViewById(R.id.carAreaGridView);
		// The grid has no header and its adapter is built from mCarAreaAbbreviationStrings, so the
		// clicked position is a direct index into that array, e.g. position 8 returns "沪".
		mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putString("area", mCarAreaAbbreviationStrings[position]);
				intent.putExtras(extras);
				CarAreaActivity.this.setResult(Activity.RESULT_OK, intent);
				CarAreaActivity.this.finish();
			}
		});

		// The adapter is given the abbreviations, not the bracketed full names, so the cells and
		// the returned value come from the same array.
		CarAreaAdapter mCarAreaAdapter = new CarAreaAdapter(this,
				R.layout.adapter_car_area, mCarAreaAbbreviationStrings);
		mGridView.setAdapter(mCarAreaAdapter);
	}

}
