/*
 * Supplies one row per Car to a horizontal list, showing the car number (or a fixed label when it
 * is empty) and a badge with the violation count. getView reuses convertView, so it sets the text,
 * selected state and badge visibility on every call. notifyDataSetChanged does not go to
 * BaseAdapter; it is forwarded to the object given at construction, which the cast requires to be
 * a MyHorizontalLayout.
 */
package com.sohu.auto.sinhelper.modules.home.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.widget.MyHorizontalLayout;

import java.util.List;

public class MyHorizontalListAdapter extends BaseAdapter {
    /**
     * Overwritten on each getView call, so it only ever holds the label of the row bound last.
     */
    private TextView mTextView;
    private List<Car> mCars;
    private Context mContext;
    private Object mObject;

    /**
     * textViewResourceId is accepted but never stored or used; mObject is kept only for
     * notifyDataSetChanged.
     */
    public MyHorizontalListAdapter(Context context, int textViewResourceId, List<Car> cars, Object object) {
        mContext = context;
        mCars = cars;
        mObject = object;
    }

    /**
     * Calls the layout's own refresh instead of super; a ClassCastException is thrown if mObject
     * is not a MyHorizontalLayout.
     */
    @Override
    public void notifyDataSetChanged() {
        ((MyHorizontalLayout) mObject).notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mCars != null) ? mCars.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list was given; otherwise an out-of-range position throws from
        // List.get.
        return (mCars != null) ? mCars.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_item, null);
        }

        Car car = mCars.get(position);

        mTextView = (TextView) convertView.findViewById(R.id.textView);
        mTextView.setGravity(Gravity.CENTER);
        HomeActivity.setTextViewBold(mTextView);

        // A null or empty car number falls back to the fixed label.
        if (car.carNum == null || car.carNum.equals("")) {
            mTextView.setText("我的爱车");
        } else {
            mTextView.setText(car.carNum);
        }

        // Both branches are needed because a recycled row may carry the previous car's selected
        // state.
        if (car.isSelected) {
            mTextView.setSelected(true);
        } else {
            mTextView.setSelected(false);
        }

        TextView numTextView = (TextView) convertView.findViewById(R.id.violateNumTextView);
        // The badge is hidden for a count of 0 and for the selected car, and shown otherwise.
        // Counts below 10 get a leading space for width, e.g. 7 shows " 7" while 12 shows "12".
        // Negative counts fall into the below-10 branch.
        if (car.peccanyNum == 0) {
            numTextView.setVisibility(View.INVISIBLE);
        } else if (car.peccanyNum >= 10) {
            if (car.isSelected) {
                numTextView.setVisibility(View.INVISIBLE);
            } else {
                numTextView.setVisibility(View.VISIBLE);
            }
            numTextView.setText(String.valueOf(car.peccanyNum));
        } else if (car.peccanyNum < 10) {
            if (car.isSelected) {
                numTextView.setVisibility(View.INVISIBLE);
            } else {
                numTextView.setVisibility(View.VISIBLE);
            }
            numTextView.setText(" " + car.peccanyNum);
        }

        return convertView;
    }
}
