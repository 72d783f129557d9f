/*
 * Lists every saved car from sCarArrayList as a single-choice list of numbered rows showing each
 * plate, with the row from the "mPosition" extra checked first. A "flag" extra equal to
 * REQUESTCODE_SEARCH_5 changes the title. A click returns the row's plate text and its position
 * with RESULT_OK, then finishes.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChangeCarNumActivity extends BaseActivity {

	private ListView mSingleChoiceListView;
	private TextView mTitleTextView;
	private int mPosition;
	private int mFlag;
	public static final int REQUESTCODE_SEARCH_5 = 0;
	public static final int REQUESTCODE_ADD_CAR = 1;
	public static final int REQUESTCODE_RTA = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_car_num);

		mTitleTextView = (TextView) findViewById(R.id.title);
		mTitleTextView.setText(R.string.car_select);

		createSingleChoiceListView();
	}


	private void createSingleChoiceListView() {
	Intent intent =	getIntent();
		mPosition = intent.getIntExtra("mPosition", 0);
		mFlag = intent.getIntExtra("flag", 0);
		// The flag also defaults to 0, so the search title is used when no "flag" extra is given.
		if (mFlag == REQUESTCODE_SEARCH_5 ) {
			mTitleTextView.setText(R.string.search_car);
		} 

		Print.printf("mPosition = %d%n", mPosition);

		List<String> carNumArrayList = new ArrayList<String>();
		for (int i = 0; i < autoApplication.sCarArrayList.size(); i++) {
			// Each row reads label + (i + 1) + ": " + plate, or the nocarnum string when the plate
			// is empty. Each carNum must be non-null for length() to work.
			carNumArrayList.add(getString(R.string.car_serial_number) + (i + 1) + ": "+(autoApplication.sCarArrayList.get(i).carNum.length()==0?getString(R.string.nocarnum):autoApplication.sCarArrayList.get(i).carNum));
		}
		// Listview
		mSingleChoiceListView = (ListView) findViewById(R.id.singleChoiceListview);
		mSingleChoiceListView.setSelected(true);
		mSingleChoiceListView.setItemsCanFocus(false);
		mSingleChoiceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mSingleChoiceListView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, carNumArrayList));
		// The list has no header, so list position i is car index i here.
		mSingleChoiceListView.setItemChecked(mPosition, true);

		// Listener
		mSingleChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				String carNum = ((TextView) view).getText().toString();
				// Keeps everything after the first colon, including the space that follows it. For
				// example "…2: ABC123" returns " ABC123", and a car with no plate returns the
				// nocarnum text.
				carNum = carNum.substring(carNum.indexOf(':') + 1);
				Intent intent = new Intent();
				Bundle bunde = new Bundle();
				bunde.putString("carNum", carNum);
				// Position equals the car's index in sCarArrayList because the rows are added in
				// list order.
				bunde.putInt("position", position);
				intent.putExtras(bunde);
				ChangeCarNumActivity.this.setResult(Activity.RESULT_OK, intent);

				ChangeCarNumActivity.this.finish();
				Print.println("mSingleChoiceListView");
			}
		});

	}

}
