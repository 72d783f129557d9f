/*
 * Shows provinces as groups and their cities as children in an expandable list, and returns the
 * chosen city's name, code, longitude and latitude to the caller. Province and city data come from
 * the application object, which is asked to load them when its province count is zero. The two
 * lists are parallel: the cities of the province at index i sit at index i of mCitiesList. Tapping
 * the cancel bar or either current-location row closes the screen without setting a result.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.City;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.carbarn.widget.CancelNavBar;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;

import java.util.ArrayList;

public class RTAActivity extends BaseActivity {

    /**
     * Province list and per-province city lists taken from the application object; the adapter
     * reads both by position.
     */
    private ArrayList<City> mProvincesList;
    private ArrayList<ArrayList<City>> mCitiesList;
    private int mProvincesCount = 0;

    /**
     * 缓冲省的列表控件
     */
    private ExpandableListView mExpandableListView;
    private InfoDetailsAdapter mMyBaseExpandableListAdapter;
    private CheckBox mCheckBox;

    /**
     * 当前坐标，当前选择的RTA
     */
    private TextView mCurrentCityTextView;
    private TextView mCurrentRTATextView;
    private RelativeLayout mCurrentCityLayout;
    private RelativeLayout mCurrentRTALayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rta);
        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText(R.string.rta);
        CancelNavBar cancelNavBar = (CancelNavBar) findViewById(R.id.cancel_nav_bar);
        cancelNavBar.setOnClickListener(new OnClickListenerable() {

            @Override
            public void onClick(View v) {
                RTAActivity.this.finish();
            }
        });
        createLayout();
        createListView();
        createTextView();
    }

    private void createTextView(){
        mCurrentCityTextView=(TextView)findViewById(R.id.currentCityTextView);
        // Shows the application's stored admin name and the city last chosen on the home screen;
        // both are read once, when the screen opens.
        mCurrentCityTextView.setText(autoApplication.sAdminName);
        mCurrentRTATextView=(TextView)findViewById(R.id.currentRTATextView);
        mCurrentRTATextView.setText(HomeActivity.mRTACityString);
    }

    private void createLayout(){
        mCurrentCityLayout=(RelativeLayout)findViewById(R.id.currentCityLayout);
        mCurrentRTALayout=(RelativeLayout)findViewById(R.id.currentRTALayout);
        // Both rows finish without calling setResult, so the caller receives RESULT_CANCELED and
        // no data.
        mCurrentCityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RTAActivity.this.finish();
            }
        });
        mCurrentRTALayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RTAActivity.this.finish();
            }
        });
    }

    private void createListView() {
        mProvincesCount = autoApplication.mProvincesCount;
        mProvincesList = autoApplication.mProvincesList;
        mCitiesList = autoApplication.mCitiesList;
        // A count of zero means the city data is not loaded yet. initCity is called, any failure
        // is only printed, and the three fields are read again whatever the outcome.
        if (mProvincesCount == 0) {
            try {
                autoApplication.initCity();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProvincesCount = autoApplication.mProvincesCount;
            mProvincesList = autoApplication.mProvincesList;
            mCitiesList = autoApplication.mCitiesList;
        }
        this.mExpandableListView = (ExpandableListView) this.findViewById(R.id.cityList);
        setExpandableAdapter();
    }


    /**
     * 设置列表项点击事件
     */
    ExpandableListView.OnChildClickListener occListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) {
            // Cities under these three province codes are not returned. A notice that the region
            // has no data is shown instead, and the click is consumed so the screen stays open.
            if (mProvincesList.get(groupPosition).code.equals("710000") || mProvincesList.get(groupPosition).code.equals("810000") || mProvincesList.get(groupPosition).code.equals("820000")) {
                final CustomDialogActivity customDialog = new CustomDialogActivity(mContext,
                        "注意",
                        "该地区尚无相关数据，请选择其他地区再试",
                        CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable() {

                            @Override
                            public void onClick(View v) {

                            }
                        }, null);
                customDialog.show();
                return true;
            }
            onCommand(groupPosition, childPosition);

            return true;
        }

    };

    /**
     * 设置并配置列表项的显示
     */
    private void setExpandableAdapter() {
        mMyBaseExpandableListAdapter = new InfoDetailsAdapter(RTAActivity.this);

        // 设置安卓默认提供列表项点击加载
        mExpandableListView.setAdapter(mMyBaseExpandableListAdapter);
        mExpandableListView.setOnChildClickListener(occListener);

        // 初始图标为空表示不显示
        mExpandableListView.setGroupIndicator(null);
    }

    /**
     * Reads the activity's province and city fields directly, so it reflects whatever those fields
     * hold each time the list asks for rows.
     */
    public class InfoDetailsAdapter extends BaseExpandableListAdapter {
        Activity activity;


        public InfoDetailsAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mCitiesList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mCitiesList.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            String string = mCitiesList.get(groupPosition).get(childPosition).name;
            return getGenericView(string, convertView);
        }

        /**
         * Binds a city name to a row, reusing the recycled view when there is one and inflating
         * the layout only when the view passed in is null.
         */
        public View getGenericView(String s, View view) {
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(
                        R.layout.rta_expander_group_item, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(s);
            return view;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mProvincesList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mProvincesList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean iaExpanded, View convertView,
                ViewGroup parent) {
            String text = mProvincesList.get(groupPosition).name;
            if (convertView == null) {
                convertView = LayoutInflater.from(RTAActivity.this).inflate(
                        R.layout.expandable_group_item, null);
            }
            // This checkbox serves as the expand indicator, taking the place of the default one
            // cleared in setExpandableAdapter. Its drawable is set on every bind because a
            // recycled view may still show the other state.
            mCheckBox = (CheckBox) convertView.findViewById(R.id.bbs_expandle_list_image);
            if (iaExpanded) {
                mCheckBox.setButtonDrawable(RTAActivity.this.getResources().getDrawable(
                        R.drawable.expander_ic_maximized));
            }
            if (!iaExpanded) {
                mCheckBox.setButtonDrawable(RTAActivity.this.getResources().getDrawable(
                        R.drawable.expander_ic_minimized));
            }
            TextView textView = (TextView) convertView.findViewById(R.id.groupTitleTextView);
            textView.setText(text);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 向上回传数据
     *
     * @param groudId
     *            省的位置
     * @param childId
     *            城市的位置
     */
    private void onCommand(int groudId, int childId) {
        // An exception while reading the lists is printed and skips setResult, but the screen
        // still finishes, so the caller then sees RESULT_CANCELED.
        try {
            Intent intent = new Intent();
            Bundle bunde = new Bundle();
            // Both branches store the city's own name, whether or not it matches the province
            // name.
            if (mProvincesList.get(groudId).name.equals(mCitiesList.get(groudId).get(childId).name)) {
                bunde.putString("name", mCitiesList.get(groudId).get(childId).name);
            } else {
                bunde
                        .putString("name", mCitiesList.get(groudId).get(childId).name);
            }
            bunde.putString("code", mCitiesList.get(groudId).get(childId).code);
            // Coordinates go into the bundle as doubles under the keys lon and lat, for the caller
            // to read back with getDouble.
            bunde.putDouble("lon", mCitiesList.get(groudId).get(childId).lon);
            bunde.putDouble("lat", mCitiesList.get(groudId).get(childId).lat);
            
            intent.putExtras(bunde);
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items and returns the base class result unchanged.
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }
}
