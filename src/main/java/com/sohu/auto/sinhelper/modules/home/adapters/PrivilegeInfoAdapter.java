/*
 * Shows a list of PrivilegeInfo items, each row inflated from adapter_privilege_info with a title
 * and a summary. The same list passed to ArrayAdapter is also kept here, and getView reads each
 * row's texts from it by position.
 */
package com.sohu.auto.sinhelper.modules.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.PrivilegeInfo;

import java.util.List;

public class PrivilegeInfoAdapter extends ArrayAdapter<PrivilegeInfo> {
    private Context mContext;
    private List<PrivilegeInfo> mPrivilegeInfoArrayList;

    public PrivilegeInfoAdapter(Context context, int textViewResourceId, List<PrivilegeInfo> objects) {
        // textViewResourceId only reaches ArrayAdapter; because getView is overridden, the default
        // single-text binding is never used.
        super(context, textViewResourceId, objects);
        mContext = context;
        mPrivilegeInfoArrayList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_privilege_info, null);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.privilegeTextViewTitle);
        // Both texts are set on every call, so a recycled row never shows an earlier item's title
        // or summary.
        titleTextView.setText(mPrivilegeInfoArrayList.get(position).mPrivilegeTitleString);
        TextView summaryTextView = (TextView) convertView.findViewById(R.id.privilegeTextViewsummary);
        summaryTextView.setText(mPrivilegeInfoArrayList.get(position).mPrivilegeSummaryString);
        
        return convertView;
    }
}
