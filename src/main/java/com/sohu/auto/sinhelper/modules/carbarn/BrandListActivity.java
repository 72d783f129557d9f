/*
 * Shows the application-wide car brand list as a single-choice list with a header row and returns
 * the picked brand to the caller. The row given by the "position" extra is checked first. A click
 * on a row or on the header calls setResult with RESULT_OK and finishes. The result holds a
 * "brand" string and a "position" that is converted back to an index into sCarBrands.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.CarBrand;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;

public class BrandListActivity extends BaseActivity {

	private ListView mBrandListView;
	private int mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_list);

		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.brand);

		createSingleChoiceListView();
	}

	private void createSingleChoiceListView() {

		// The extra defaults to 0 and is passed straight to setItemChecked, which counts in list
		// positions, and list positions include the header as row 0.
		mPosition = getIntent().getIntExtra("position", 0);

		Print.printf("mPosition = %d%n", mPosition);

		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.header_brand, null);

		TextView headerTextView = (TextView) headerView
				.findViewById(R.id.seriesTextView);

		headerTextView.setText("品牌");

		mBrandListView = (ListView) findViewById(R.id.brandListView);
		// Because the header takes list position 0, each brand row sits one position after its
		// index in sCarBrands; the click listener subtracts 1 to undo this.
		mBrandListView.addHeaderView(headerView);
		mBrandListView.setSelected(true);
		mBrandListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// ArrayAdapter shows each CarBrand by its toString() text, taken from the shared
		// sCarBrands list.
		mBrandListView.setAdapter(new ArrayAdapter<CarBrand>(this,
				R.layout.simple_list_item_single_choice,
				autoApplication.sCarBrands));
		mBrandListView.setItemChecked(mPosition, true);

		// Listener
		mBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Print.println("mBrandListView position : " + position);

						// A header click returns the header's own label as the brand and position
						// 0 - 1 = -1.
						if (position == 0) {
							Intent intent = new Intent();
							Bundle extras = new Bundle();
							extras.putString("brand", "品牌");
							extras.putInt("position", position - 1);
							intent.putExtras(extras);
							BrandListActivity.this.setResult(Activity.RESULT_OK,
									intent);
							BrandListActivity.this.finish();
						} else {
							Intent intent = new Intent();
							Bundle extras = new Bundle();
							// Drops the first two characters of the row's displayed text; text
							// shorter than two characters makes substring throw. The cast needs
							// the row layout's root view to be a TextView.
							extras.putString("brand",
									((TextView) view).getText().toString()
											.substring(2));
							// Turns the list position into a brand index, e.g. list position 3
							// gives sCarBrands index 2.
							extras.putInt("position", position - 1);
							intent.putExtras(extras);
							BrandListActivity.this.setResult(Activity.RESULT_OK,
									intent);
							BrandListActivity.this.finish();
						}

					}
				});

	}

}
