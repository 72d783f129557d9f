/*
 * Lets the user pick a city from an expandable list whose groups are provinces and whose children
 * are that province's cities, both read by index from lists shared through
 * BaseActivity.autoApplication. The lists are loaded through initCity only when the shared
 * province count is still zero. In mode 0 a child click puts the picked city into the result
 * intent and finishes the activity. Any other mode shows the list and ignores clicks. The adapter
 * reads the fields on every call, so group i of mProvincesList must line up with list i of
 * mCitiesList.
 */
package com.sohu.auto.sinhelper.modules.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.City;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

import java.util.ArrayList;

public class CityListActivity extends BaseActivity {
	private int mProvincesCount = 0;

	private ExpandableListAdapter mAdapter;
	private ExpandableListView mElview;
	private ArrayList<City> mProvincesList;
	private ArrayList<ArrayList<City>> mCitiesList;

	private int mode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The MODE extra is optional and is unboxed from an Integer, so without it the activity
		// stays in mode 0, the only mode that sets a title or returns a result.
		if (getIntent().getSerializableExtra("MODE") != null) {
			mode = (Integer) (getIntent().getSerializableExtra("MODE"));
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city_list);

		// These assignments take references to the shared lists, so they can be read here before
		// deciding whether loading is needed.
		mProvincesCount = BaseActivity.autoApplication.mProvincesCount;
		mProvincesList = BaseActivity.autoApplication.mProvincesList;
		mCitiesList = BaseActivity.autoApplication.mCitiesList;

		switch (mode) {
		case 0:
			((TextView) findViewById(R.id.title)).setText("选择城市");
			((ImageView) findViewById(R.id.title_icon))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.people_title_icon));
			break;
		default:
			break;
		}

		// A zero count means the shared lists were never filled. They are read again after
		// initCity so the fields see whatever it left in place. A failure is only printed, and the
		// list then shows whatever the shared fields still hold.
		if (mProvincesCount == 0) {
			try {
				BaseActivity.autoApplication.initCity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProvincesCount = BaseActivity.autoApplication.mProvincesCount;
			mProvincesList = BaseActivity.autoApplication.mProvincesList;
			mCitiesList = BaseActivity.autoApplication.mCitiesList;
		}

		// The adapter is built only after the fields are settled, because it has no copy of its
		// own and indexes them directly.
		mAdapter = new InfoDetailsAdapter(this);

		mElview = (ExpandableListView) findViewById(R.id.list);
		mElview.setAdapter(mAdapter);
		mElview.setOnChildClickListener(occListener);
		// Opening the first group needs at least one province in the list.
		mElview.expandGroup(0);
	}

	/**
	 * Drops the last character of str when str ends with spell.
	 * 
	 * @param str
	 * @param spell
	 * @return null when either argument is null
	 */
	@SuppressWarnings("unused")
	private String filter(String str, String spell) {
		if (str == null || spell == null) {
			return null;
		}

		if (str.endsWith(spell)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	ExpandableListView.OnChildClickListener occListener = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// Children of provinces with these three codes get a notice dialog instead of a
			// result, and its button listener does nothing. Returning true marks the click as
			// handled either way.
			if (mProvincesList.get(groupPosition).code.equals("710000")
					|| mProvincesList.get(groupPosition).code.equals("810000")
					|| mProvincesList.get(groupPosition).code.equals("820000")) {
				CustomDialogActivity customDialog = new CustomDialogActivity(
						CityListActivity.this, "注意", "该地区尚无相关数据，请选择其他地区再试",
						CustomDialogActivity.CustomDialogModel.CANCEL_BUTTON, null,
						new OnClickListenerable() {
							@Override
							public void onClick(View view) {
							}
						});
				customDialog.show();
			} else {
				onCommand(groupPosition, childPosition);
			}

			return true;
		}

	};

	/**
	 * When a child's name equals its province's name, the entry stands for the province itself, so
	 * only "name" is sent and "provinces" is left out. Any exception while building the bundle is
	 * printed, and the activity still finishes without a result being set by this call.
	 */
	private void onCommand(int groupPosition, int childPosition) {
		switch (mode) {
		case 0:
			try {
				Intent intent = new Intent();
				/* 使用Bundle来装载所要传递的信息 */
				Bundle bundle = new Bundle();
				if ((mProvincesList.get(groupPosition)).name.equals((mCitiesList
						.get(groupPosition)).get(childPosition).name)) {
					// only city;
					bundle.putString("name",
							(mCitiesList.get(groupPosition)).get(childPosition).name);
				} else {
					bundle.putString("provinces",mProvincesList.get(groupPosition).name);
					bundle.putString("name",
							(mCitiesList.get(groupPosition)).get(childPosition).name);
				}
				bundle.putString("code", (mCitiesList.get(groupPosition))
						.get(childPosition).code);
				bundle.putDouble("lon", (mCitiesList.get(groupPosition))
						.get(childPosition).lon);
				bundle.putDouble("lat", (mCitiesList.get(groupPosition))
						.get(childPosition).lat);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CityListActivity.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * For a child item, this shows a toast with the item's text and its group and child positions
	 * and returns true. Any other item type returns false.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();

		String title = ((TextView) info.targetView).getText().toString();

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPos = ExpandableListView
					.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView
					.getPackedPositionChild(info.packedPosition);
			CustomToast.makeText(this, title + ": Child " + childPos
					+ " clicked in group " + groupPos, CustomToast.LENGTH_SHORT)
					.show();
			return true;
		}

		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		return result;
	}

	/**
	 * Shows provinces as groups and their cities as children.
	 */
	public class InfoDetailsAdapter extends BaseExpandableListAdapter {
		Activity activity;

		/**
		 * The activity is kept only as the context for inflating row views.
		 */
		public InfoDetailsAdapter(Activity a) {
			activity = a;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return mCitiesList.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions, which is why hasStableIds reports false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return (mCitiesList.get(groupPosition)).size();
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			String text = mCitiesList.get(groupPosition).get(childPosition).name;
			return getGenericView(text, convertView);
		}

		public Object getGroup(int groupPosition) {
			return mProvincesList.get(groupPosition);
		}

		public int getGroupCount() {
			return mProvincesList.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String text = (mProvincesList.get(groupPosition)).name;
			return getGenericView(text, convertView);
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Groups and children share one layout. A recycled view is reused and only its text is
		 * replaced, so a row always shows the text of its current position.
		 */
		public View getGenericView(String text, View view) {
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.series_expander_group_item, null);
			}
			((TextView) view.findViewById(R.id.text)).setText(text);
			return view;
		}
	}
}
