/*
 * Lists the series of one car brand as groups and each series' models as children, and returns the
 * chosen model's label and id to the caller. The brand is chosen by the position extra, an index
 * into the application's sCarBrands. Without that extra, the adapter gets no data and only the
 * header row shows. Model thumbnails come from a file in app storage when one exists, and
 * otherwise from the application's image cache.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.utils.FileUtil;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.CarBrand;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;

import java.util.List;

public class SeriesListActivity extends BaseActivity {

    private ExpandableListView mExpandableListView;
    /**
     * Index of the brand in autoApplication.sCarBrands, or -1 when the intent carries no position
     * extra.
     */
    private int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_list);
        TextView series = (TextView) findViewById(R.id.title);
        series.setText(R.string.series);
        position = getIntent().getIntExtra("position", -1);
        Print.println("SeriesListActivity position = " + position);
        createExpandableListView();
    }

    private void createExpandableListView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_series, null);
        TextView textView = (TextView) headerView.findViewById(R.id.seriesTextView);
        textView.setText("系列");
        // Tapping the header returns the label 系列 with a null seriesId under RESULT_OK.
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("childSeries", "系列");
                bundle.putString("seriesId", null);
                
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                SeriesListActivity.this.finish();
            }
        });
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        mExpandableListView.addHeaderView(headerView);

        // Only a valid brand position gets real data, click listeners and the first series
        // expanded. With -1, the adapter holds a null list and reports zero groups.
        if (-1 != position) {
            mExpandableListView.setAdapter(new MyBaseExpandableListAdapter(mContext,
                    autoApplication.sCarBrands, position));
            mExpandableListView.setScrollbarFadingEnabled(true);
            mExpandableListView.expandGroup(0);
            mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                        int childPosition, long id) {
                    Print.printf("-------------%n");
                    Print.printf("groupPosition = %d, childPosition = %d%n", groupPosition,
                            childPosition);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // childSeries is the text shown in the tapped row, while seriesId is looked up
                    // by brand position, series index and model index. For brand 2, series 0 and
                    // model 3, it reads sCarBrands.get(2).carSeries.get(0).models.get(3).id.
                    bundle.putString("childSeries", ((TextView) v.findViewById(R.id.text)).getText()
                            .toString());
                    bundle.putString("seriesId", autoApplication.sCarBrands.get(position).carSeries
                            .get(groupPosition).models.get(childPosition).id);
                    Print.println(autoApplication.sCarBrands.get(position).carSeries.get(groupPosition).models
                            .get(childPosition).id);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    SeriesListActivity.this.finish();
                    // Returning false after finish leaves the click to the list's default
                    // handling.
                    return false;
                }
            });
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                        long id) {
                    Print.printf("+++++++++++++++%n");
                    // Returning false keeps the default expand and collapse behaviour on group
                    // taps.
                    return false;
                }
            });
        }else{
            mExpandableListView.setAdapter(new MyBaseExpandableListAdapter(mContext,
                    null, 0));
        }
    }

    /**
     * Every lookup goes through carBrandList.get(position), so position must be a valid index
     * whenever the list is not null.
     */
    private class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        private int position;

        private Context context;

        private List<CarBrand> carBrandList;

        public MyBaseExpandableListAdapter(Context context, List<CarBrand> carBrandList, int position) {
            this.context = context;
            this.carBrandList = carBrandList;
            this.position = position;
        }

        @Override
        public int getGroupCount() {
            // A null list yields zero groups, which keeps the list empty apart from its header.
            return carBrandList == null ? 0 : carBrandList.get(position).carSeries.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return carBrandList == null ? 0 : carBrandList.get(position).carSeries.get(groupPosition).models.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return carBrandList == null ? null : carBrandList.get(position).carSeries.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return carBrandList == null ? null : carBrandList.get(position).carSeries.get(groupPosition).models.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // For a null list a bare View is returned as a placeholder, since no series data
            // exists to show.
            return carBrandList == null ? new View(mContext) : 
                getGroupView(convertView, carBrandList.get(position).carSeries.get(groupPosition).toString());
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            return carBrandList == null ? new View(mContext) : 
                getChildView(
                    convertView, 
                    carBrandList.get(position).carSeries.get(groupPosition).models.get(childPosition).toString(), 
                    carBrandList.get(position).carSeries.get(groupPosition).models.get(childPosition).id
                );
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Reuses convertView when given, then looks for the model's thumbnail on disk first and
         * through the cache second.
         */
        public View getChildView(View convertView, String text, String modelID) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.series_expander_child_item, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.carPicImageView);

            Bitmap bmp = null;
            
            // Reads a thumbnail named after the model id from app storage; a null result means no
            // stored file was found.
            bmp = FileUtil.readBitmap(context.getFilesDir().getPath() + modelID + ".jpg");
            
            if (null != bmp) {
                imageView.setImageBitmap(bmp);
            } else if (null != autoApplication.mModelMap) {
                try {
                    autoApplication.getCache().handleImageView(imageView, autoApplication.mModelMap.get(modelID), "Maps");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(text);

            return convertView;
        }

        /**
         * Group rows show the series' toString text, in a recycled view or a newly inflated one.
         */
        public View getGroupView(View view, String s) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.series_expander_group_item,
                        null);
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(s);
            return view;
        }
    }
}
