/*
 * Feeds the garage grid from a list of Car objects. The entry whose modelName equals the add_car
 * string is drawn as the add tile with its checkbox hidden. Every other entry shows its model
 * picture and a masked plate. With mDeleteFlag 1, each car tile shows an unchecked checkbox whose
 * toggles are forwarded, with the tile position, to the listener given to setCheckBoxListener, and
 * getView records that position as false in the map returned by getHashMap. With mDeleteFlag 0,
 * the checkbox is hidden.
 */
package com.sohu.auto.sinhelper.modules.carbarn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.modules.home.onclick.OnCheckedChangeListenerable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGridViewAdapter extends BaseAdapter {

	private Context context;
	/** 我的车库GirdView列表数据 */
	private List<Car> mCarList; 

	private Context mContext;
	
	private Map<Integer, Boolean> mHashMap;
	
	/**
	 * Only 1 and 0 change the checkbox; any other value leaves a recycled tile's checkbox as it
	 * was.
	 */
	private int mDeleteFlag;
	
	/**
	 * Holds only the checkbox of the car tile bound most recently.
	 */
	private CheckBox mDeleteCarCheckBox;
	
	private OnCheckedChangeListenerable mCheckedChangeListenerable;
	
	private AutoApplication mAutoApplication;
	
	public MyGridViewAdapter(Context context, int textViewResourceId, List<Car> objects,int deleteFlag) {
		this.context = context;
		mCarList = objects;
		mContext = context;
		mDeleteFlag = deleteFlag;
		mAutoApplication = (AutoApplication) context.getApplicationContext();
		mHashMap = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return mCarList != null ? mCarList.size() : 0;

	}

	@Override
	public Object getItem(int position) {

		return mCarList != null ? mCarList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// Every id is 0, so click handlers must rely on the position.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			view = layoutInflater.inflate(R.layout.adapter_my_car_gridlist, null);
		}
		Car car = mCarList.get(position);

		/* 加号添加图片 */
		if (mContext.getString(R.string.add_car).equals(car.modelName)) {
			ImageView imageview = (ImageView) view
					.findViewById(R.id.add_imageView);
			imageview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.image_upload));
			TextView textView = (TextView) view.findViewById(R.id.add_textView);
			textView.setText("添加");
			CheckBox addCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
			// Dropping the listener keeps a recycled tile from reporting toggles for a car tile it
			// showed before.
			addCheckBox.setOnCheckedChangeListener(null);
			addCheckBox.setVisibility(View.GONE);
		}
		/* 加载车辆的图片 */
		else {
			if (1 == mDeleteFlag) {
				mDeleteCarCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
				mDeleteCarCheckBox.setVisibility(View.VISIBLE);
				// Detaching first stops setChecked(false) on a recycled box from reporting a
				// change for this position.
				mDeleteCarCheckBox.setOnCheckedChangeListener(null);
				mDeleteCarCheckBox.setChecked(false);
				mDeleteCarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						if (mCheckedChangeListenerable != null) {
							mCheckedChangeListenerable.onCheckedChanged(buttonView, isChecked, position);
						}
					}
				});
				
				// Rebinding a tile, such as after scrolling, resets its entry to false.
				mHashMap.put(position, false);
				
			}
			if (0 == mDeleteFlag) {
				mDeleteCarCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
				mDeleteCarCheckBox.setVisibility(View.GONE);
			}
			
			ImageView imageview = (ImageView) view
					.findViewById(R.id.add_imageView); 
			// A bitmap on the car wins. Otherwise the picture is looked up by modelId in the
			// shared model map, and if that map is null the view keeps whatever it showed before.
			if(car.modelBitmap != null){
				imageview.setImageBitmap(car.modelBitmap);
			}else if(AutoApplication.getInstance().mModelMap != null){
				try {
					mAutoApplication.getCache().handleImageView(
							imageview,
							AutoApplication.getInstance().mModelMap.get(car.modelId),
							"Maps");
				} catch (Exception e) {
					// Lookup or loading failures are only logged, and the tile's text is still
					// set.
					e.printStackTrace();
				}
			}
			
			
			// carNum must be non-null here; an empty plate shows the default label.
			if(car.carNum.toString().length() == 0 ){
				TextView textView = (TextView) view.findViewById(R.id.add_textView);
				textView.setText("我的爱车");
			}
			else {
				/* 车牌号末两位以**显示 */
				String carNumString = car.carNum;
				// The last two characters are masked, so "ABC123" becomes "ABC1**"; plates of two
				// characters or fewer are shown unmasked.
				if(carNumString != null && carNumString.length() > 2){
					String tempstring = carNumString.substring(0,carNumString.length() - 2);
					carNumString = tempstring + "**";
				}
				TextView textView = (TextView) view.findViewById(R.id.add_textView);
				textView.setText(carNumString);
			}
		}

		return view;
	}
	
	/**
	 * 监听Checkbox
	 * @param listenerable
	 */
	public void setCheckBoxListener(OnCheckedChangeListenerable listenerable) {
		mCheckedChangeListenerable = listenerable;
	}
	
	/**
	 * 添加checkbox标志
	 * @return
	 */
	public Map<Integer, Boolean> getHashMap() {
		return mHashMap;
	}
}
