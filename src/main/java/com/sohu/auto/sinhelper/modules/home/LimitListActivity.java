/*
 * Shows the day-by-day driving restriction list in a ListView, with one row per LimitInfo from the
 * application-wide autoApplication.sLimitInfos list. onCreate sets the title, builds today's date
 * string and attaches a private ArrayAdapter. That adapter's getView inflates each row and fills
 * in its date, rule and description. Cancel just finishes the activity.
 */
package com.sohu.auto.sinhelper.modules.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.framework.utils.DateUtil;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.LimitInfo;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class LimitListActivity extends BaseActivity
{
	private ListView mListView;
	/**
	 * Today's date, filled in onCreate before the adapter is created, so getView always sees it
	 * set.
	 */
	private String dateString;
	private TextView mTextView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_limit_list);
		
		mTextView = (TextView) findViewById(R.id.title);
		mTextView.setText(R.string.restrict);
		
		// Uses the default locale and time zone, so the text is four-digit year, month and day
		// joined by dashes; a space and DateUtil's weekday text are appended below.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		dateString = formatter.format(curDate);
		// DateUtil.weekday receives the string with its trailing space already added; if it
		// throws, the exception is only printed and dateString keeps the date plus that space.
		try
		{
			dateString += " ";
			dateString += DateUtil.weekday(dateString);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		mListView = (ListView) findViewById(R.id.limitListView);
		// Resource id 0 does no harm because getView is overridden and never asks ArrayAdapter to
		// inflate a layout from it.
		mListView.setAdapter(new LimitAdapter(LimitListActivity.this, 0, autoApplication.sLimitInfos));
	}

	public void onClickCancel(View view)
	{
		finish();
	}

	/**
	 * Keeps its own reference to the same list passed to ArrayAdapter, so rows read the entries of
	 * the shared application list.
	 */
	private class LimitAdapter extends ArrayAdapter<LimitInfo>
	{
		private Context mContext;
		private List<LimitInfo> mLimitInfoArrayList;

		public LimitAdapter(Context context, int textViewResourceId, List<LimitInfo> objects)
		{
			super(context, textViewResourceId, objects);

			mContext = context;
			mLimitInfoArrayList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call and convertView is not reused, so every field
			// of the row is set from scratch each time.
			View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_limit_list_item, null);
			
			// Result is not used
			dateString.equals(mLimitInfoArrayList.get(position).limitDay + " " + mLimitInfoArrayList.get(position).weekDay);
			
			((TextView) view.findViewById(R.id.limitDateTextView)).setText(mLimitInfoArrayList.get(position).limitDay + " "
					+ mLimitInfoArrayList.get(position).weekDay);

			// limitRule is expected to hold two parts separated by '|'; for example "1|6" becomes
			// ruleStrings {"1","6"} and is shown as "1", then the R.string.and text, then "6".
			String rule = mLimitInfoArrayList.get(position).limitRule;
			// An empty rule string means no restriction that day and shows R.string.today_no_limit
			// instead.
			if (rule.length() != 0)
			{
				String[] ruleStrings = new String[2];
				StringTokenizer tokenizer = new StringTokenizer(rule, "|");

				int i = 0;
				while (tokenizer.hasMoreElements())
				{
					ruleStrings[i++] = (String) tokenizer.nextElement();
				}

				((TextView) view.findViewById(R.id.limitNumTextView)).setText(ruleStrings[0] + getString(R.string.and) + ruleStrings[1]);
			}
			else
			{
				((TextView) view.findViewById(R.id.limitNumTextView)).setText(R.string.today_no_limit);
			}
			((TextView) view.findViewById(R.id.limitDescTextView)).setText(mLimitInfoArrayList.get(position).desc);

			return view;
		}
	}
}
