/*
 * Binds each Peccancy in the list given at construction to one violation row: date, location,
 * content, fine and deducted points. The label views and the two amount views are made bold
 * through HomeActivity.setTextViewBold. getCount and getItem tolerate a null list by returning 0
 * or null, so getView, which indexes the list directly, is only reached for positions below that
 * count.
 */
package com.sohu.auto.sinhelper.modules.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Peccancy;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;

import java.util.List;

public class MyViolateAdapter extends BaseAdapter {
    private Context mContext;
    private List<Peccancy> mPeccancies;

    /**
     * textViewResourceId is accepted but not used; the row layout is fixed in getView.
     */
    public MyViolateAdapter(Context context, int textViewResourceId, List<Peccancy> peccancies) {
        mContext = context;
        mPeccancies = peccancies;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, and every field below is rewritten, so no row
        // keeps an earlier violation's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_violate_list_item, null);
        }

        Peccancy peccancy = mPeccancies.get(position);

        TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
        dateTextView.setText(peccancy.datestr);

        TextView locationFlagTextView = (TextView) convertView.findViewById(R.id.locationFlagTextView);
        HomeActivity.setTextViewBold(locationFlagTextView);

        TextView dateFlagTextView = (TextView) convertView.findViewById(R.id.dateFlagTextView);
        HomeActivity.setTextViewBold(dateFlagTextView);

        TextView contentFlagTextView = (TextView) convertView.findViewById(R.id.contentFlagTextView);
        HomeActivity.setTextViewBold(contentFlagTextView);

        TextView areaTextView = (TextView) convertView.findViewById(R.id.violateLocationText);
        areaTextView.setText(peccancy.area);

        TextView contentTextView = (TextView) convertView.findViewById(R.id.contentViolateTextView);
        contentTextView.setText(peccancy.content);

        TextView amerceTextView = (TextView) convertView.findViewById(R.id.amerceTextView);
        // Both amounts get a minus prefix through string concatenation, e.g. a penalty of 200
        // shows "- 200", and a null value would show "- null".
        amerceTextView.setText("- " + peccancy.penalty);
        HomeActivity.setTextViewBold(amerceTextView);

        TextView poinPenaltyTextView = (TextView) convertView.findViewById(R.id.pointPenaltyTextView);
        poinPenaltyTextView.setText("- " + peccancy.deductScore);
        HomeActivity.setTextViewBold(poinPenaltyTextView);

        return convertView;
    }

    @Override
    public int getCount() {
        return (mPeccancies != null) ? mPeccancies.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mPeccancies != null) ? mPeccancies.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All items report id 0.
        return 0;
    }
}
