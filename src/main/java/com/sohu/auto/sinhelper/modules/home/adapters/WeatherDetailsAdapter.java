/*
 * Shows WeatherDetails.IndexClass entries as rows, each with an icon and a label both given as
 * resource ids, and a description string. The list passed to ArrayAdapter is kept here too, and
 * getView reads each row's values from it by position. A recycled row has every view reset, using
 * the zero-id rule in the existing comment.
 */
package com.sohu.auto.sinhelper.modules.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.home.WeatherDetails;

import java.util.List;

public class WeatherDetailsAdapter extends ArrayAdapter<WeatherDetails.IndexClass> {
    private Context mContext;
    private List<WeatherDetails.IndexClass> mIndexClassList;

    /**
     * The same list reference goes to super and to mIndexClassList, so the count and the rows come
     * from one list.
     */
    public WeatherDetailsAdapter(Context context, int textViewResourceId, List<WeatherDetails.IndexClass> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mIndexClassList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_weather_details, null);
        }
        // An imageId or typeId of 0 means no resource. The matching view is then cleared
        // so it does not keep what an earlier row put there.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.weatherDetailsImageView);
        if (mIndexClassList.get(position).imageId != 0) {
            // The drawable is looked up through the context's Resources on every bind, with no
            // caching.
            imageView.setImageDrawable(mContext.getResources().getDrawable(mIndexClassList.get(position).imageId));
        } else {
            imageView.setImageDrawable(null);
        }

        TextView typeTextView = (TextView) convertView.findViewById(R.id.weatherDetailsTextView);
        if (mIndexClassList.get(position).typeId != 0) {
            // typeId is an int, so this is TextView.setText(int), which loads a string resource; a
            // nonzero id that is not a string resource throws Resources.NotFoundException.
            typeTextView.setText(mIndexClassList.get(position).typeId);
        } else {
            typeTextView.setText("");
        }

        TextView describeT = (TextView) convertView.findViewById(R.id.describeWeatherDetailsTextView);
        // Unlike the label, the description is plain text taken straight from the entry.
        describeT.setText(mIndexClassList.get(position).DescString);

        return convertView;
    }
}
