/*
 * Builds the garage screen as a compound view. It inflates view_my_car into itself and shows the
 * cars of the application-wide sCarArrayList in a grid, or an empty-state image when that list is
 * empty. The add button first makes sure the brand list and model picture map are cached on the
 * application, fetching them asynchronously in that order when missing, then opens
 * EditCarActivity. The delete button opens DeleteCarActivity, and tapping a tile opens
 * CarDetailsActivity. Each screen is started with startActivityForResult on the context cast to
 * Activity, so this view must be created with an Activity context.
 */
package com.sohu.auto.sinhelper.modules.carbarn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.carbarn.CarDetailsActivity;
import com.sohu.auto.sinhelper.modules.carbarn.DeleteCarActivity;
import com.sohu.auto.sinhelper.modules.carbarn.EditCarActivity;
import com.sohu.auto.sinhelper.modules.carbarn.adapter.MyGridViewAdapter;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.carbarn.CarBrandRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.CarBrandResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.GetModelListRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.GetModelListResponse;

import java.util.ArrayList;
import java.util.List;

public class MyGarageView extends LinearLayout {

	private View mView;

	private Context mContext;
	/*添加按钮*/
	private Button mAddCarButton;
	
	private AutoApplication mAutoApplication;
	
	private GridView mGridView;
	
	/*车库适配器*/
	private MyGridViewAdapter mMyGridViewAdapter;

	/*删除按钮*/
	private Button mDeleteCarButton;
	
	private ImageView mImageView;
	
	public MyGarageView(Context context) {
		this(context, null);
	}

	public MyGarageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	private void init(Context context) {
		
		// With attachToRoot true, the layout's children are added to this LinearLayout, and the
		// returned view is this view itself.
		mView = LayoutInflater.from(context).inflate(R.layout.view_my_car,this, true);
		
		mContext = context;
		mAutoApplication = (AutoApplication) mContext.getApplicationContext();
		
		mAddCarButton = (Button) mView.findViewById(R.id.addButton);
		/* 删除车辆按钮 */
		mDeleteCarButton = (Button) mView.findViewById(R.id.deleteButton);
		
		mImageView = (ImageView) mView.findViewById(R.id.garage_empty);
		
		setLayoutListener();
		setMyGridView();
	}
	
	/**
	 * 设置布局控件监听
	 */
	private void setLayoutListener() {
		
		/*添加按钮监听*/
		mAddCarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a missing brand list triggers the request chain; when brands are cached,
				// the model map is not checked here.
				if (mAutoApplication.sCarBrands == null) {
					getCarBrand();
				}else {
					goAddCar();
				}
			}
		});
		
		
		/* 删除车辆响应 */
		mDeleteCarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// An empty garage gets an OK-only notice whose button does nothing; otherwise the
				// delete screen opens with request code 3.
				if (mAutoApplication.sCarArrayList.size() == 0) {

					new CustomDialogActivity(mContext,
							mContext.getString(R.string.tips),
							mContext.getString(R.string.nocarnodelete),
							CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable() {

								@Override
								public void onClick(View view) {

								}
							}, null).show();
				} else {
					Intent intent = new Intent(mContext, DeleteCarActivity.class);
					((Activity) mContext).startActivityForResult(intent,3);
				}
			}
		});
		
	}
	
	/**
	 * 请求车辆品牌数据
	 */
	private void getCarBrand() {

		ClientSession.getInstance().asynGetResponse(
				new CarBrandRequest(), new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response,
							BaseHttpRequest request, ControlRunnable currentThread) {
						// 车辆品牌
						CarBrandResponse carBrandResponse = (CarBrandResponse) response;
						// Caching the brands on the application lets later taps skip this request.
						mAutoApplication.sCarBrands = carBrandResponse.carBrands;
						// The model map is fetched only if it is still missing, and goAddCar runs
						// once the chain has both the brands and the map.
						if(mAutoApplication.mModelMap != null){
							goAddCar();
						}
						else{
							getModelList();
						}
						
					}
				});
	}
	
	/** 
	 * 获取车型图片集
	 */
	private void getModelList() {
		
		ClientSession.getInstance().asynGetResponse(
				new GetModelListRequest(),
				new IResponseListener() {

					@Override
					public void onResponse(final BaseHttpResponse response,
							BaseHttpRequest request,
							ControlRunnable currentThread) {

						GetModelListResponse carBrandResponse = (GetModelListResponse) response;
						// This map is what MyGridViewAdapter uses to load each tile's model
						// picture by modelId.
						mAutoApplication.mModelMap = carBrandResponse.modelMap;
						goAddCar();
					}
				}, null, null);
	}
	
	private void goAddCar() {
		/* 跳转到添加车辆信息界面 */
		Intent intent = new Intent(mContext, EditCarActivity.class);
		((Activity) mContext).startActivityForResult(intent,2);
	}
	
	/** 
	 * 设置我的车库GirdView列表 
	 */
	private void setMyGridView() {
		mGridView = (GridView) mView.findViewById(R.id.carGridView);
		cloneGridView(0);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, CarDetailsActivity.class);
				// The tile position is passed as "position"; it matches sCarArrayList only while
				// that list is unchanged since the grid was last cloned.
				intent.putExtra("position", position);
				((Activity) mContext).startActivityForResult(intent,5);
			}
		});

	}
	
	public MyGridViewAdapter getMyGridViewAdapter() {
		return mMyGridViewAdapter;
	}
	
	public void cloneGridView(int deleteFlag) {
		List<Car> carList = new ArrayList<Car>();
		// The shallow clone gives the adapter its own list holding the same Car objects, so later
		// adds or removes on the shared list do not reach the grid until this runs again. The
		// shared list must be an ArrayList, or the cast fails.
		carList = (List<Car>) ((ArrayList<Car>)mAutoApplication.sCarArrayList).clone();
		// Each call builds a fresh adapter, so a listener set through setCheckBoxListener and the
		// checkbox map are lost and must be obtained again via getMyGridViewAdapter.
		mMyGridViewAdapter = new MyGridViewAdapter(mContext, 0,carList,deleteFlag);
		mGridView.setAdapter(mMyGridViewAdapter);
		
		if(mAutoApplication.sCarArrayList.size() == 0){
			mImageView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
		else{
			mImageView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
		}
	}
}
