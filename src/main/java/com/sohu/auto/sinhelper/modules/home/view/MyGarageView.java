/*
 * Shows the user's cars as a grid built from the application-wide car list, with an empty-garage
 * image when that list has none, plus add and delete buttons. init finds the views, wires the
 * buttons, then builds the grid through setMyGridView and cloneGridView. Before adding a car, the
 * add handler makes sure brand and model data are cached on the application, fetching whichever is
 * missing with asynchronous requests chained brands first, then models. Every navigation starts an
 * activity for result on the hosting context, so the view must sit in an Activity, and in
 * HomeActivity for grid taps.
 */
package com.sohu.auto.sinhelper.modules.home.view;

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
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.carbarn.CarBrandRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.CarBrandResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.GetModelListRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.GetModelListResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车库View
 * 
 */
public class MyGarageView extends LinearLayout {

    /** view */
    private View mView;

    /** 添加车辆按钮 */
    private Button mAddCarButton;

    /** 删除车辆按钮 */
    private Button mDeleteCarButton;

    /** 汽车列表 */
    private GridView mGridView;

    /** 无汽车页面 */
    private ImageView mImageView;

    /** context */
    private Context mContext;

    /** application */
    private AutoApplication mAutoApplication;

    /** myCarAdapter */
    private MyGridViewAdapter mMyGridViewAdapter;

    public MyGarageView(Context context) {
        this(context, null);
    }

    public MyGarageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        // Inflates with attachToRoot true, so the returned view is this layout itself and later
        // findViewById calls search the inflated children.
        this.mView = LayoutInflater.from(context).inflate(R.layout.view_my_car, this, true);
        this.mContext = context;
        // The application object holds the shared car list and the cached brand and model data
        // that the handlers below read and fill.
        this.mAutoApplication = (AutoApplication) this.mContext.getApplicationContext();
        this.mAddCarButton = (Button) this.mView.findViewById(R.id.addButton);
        this.mDeleteCarButton = (Button) this.mView.findViewById(R.id.deleteButton);
        this.mImageView = (ImageView) this.mView.findViewById(R.id.garage_empty);

        this.setLayoutListener();
        // setMyGridView calls cloneGridView, which toggles mImageView, so the image view must
        // already be found above.
        this.setMyGridView();
    }

    /**
     * 各Button点击事件
     */
    private void setLayoutListener() {
        this.mAddCarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyGarageView.this.mContext, "jyez-mycar_add_car", "button");
                // 先判断是否已经取得汽车品牌,车系信息,如果没有就发送请求获取
                if (MyGarageView.this.mAutoApplication.sCarBrands == null) {
                    // getCarBrand also fetches models when they are missing, so one tap covers
                    // both gaps; once both caches are set, later taps open the edit screen at
                    // once.
                    MyGarageView.this.getCarBrand();
                } else if (MyGarageView.this.mAutoApplication.mModelMap == null) {
                    MyGarageView.this.getModelList();
                } else {
                    MyGarageView.this.goAddCar();
                }
            }

        });

        this.mDeleteCarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from the shared list, not the adapter's copy, so it includes
                // cars added since the grid was last rebuilt.
                if (MyGarageView.this.mAutoApplication.sCarArrayList.size() == 0) {
                    // With no cars, shows a tips dialog with only an OK button whose listener does
                    // nothing, so the user just dismisses it.
                    new CustomDialogActivity(MyGarageView.this.mContext,
                        MyGarageView.this.mContext.getString(R.string.tips),
                        MyGarageView.this.mContext.getString(R.string.nocarnodelete),
                        CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable() {
                            @Override
                            public void onClick(View view) {
                            }
                        }, null).show();
                } else {
                    // Requires mContext to be an Activity; the result returns to it under request
                    // code 3.
                    Intent deleteCarIntent = new Intent(MyGarageView.this.mContext, DeleteCarActivity.class);
                    ((Activity) MyGarageView.this.mContext).startActivityForResult(deleteCarIntent, 3);
                }
            }

        });
    }

    /**
     * 请求汽车品牌,车系信息
     */
    private void getCarBrand() {
        ClientSession.getInstance().asynGetResponse(new CarBrandRequest(), new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse reponse, final BaseHttpRequest request,
                final ControlRunnable controlRunnable) {
                CarBrandResponse carBrandResponse = (CarBrandResponse) reponse;
                MyGarageView.this.mAutoApplication.sCarBrands = carBrandResponse.carBrands;
                // This request runs whenever brands are missing, whatever the model cache holds,
                // so models are checked again before opening the edit screen.
                if (MyGarageView.this.mAutoApplication.mModelMap != null) {
                    MyGarageView.this.goAddCar();
                } else {
                    MyGarageView.this.getModelList();
                }
            }
        });
    }

    /**
     * 请求汽车车系名称信息
     */
    private void getModelList() {
        ClientSession.getInstance().asynGetResponse(new GetModelListRequest(), new IResponseListener() {
            @Override
            public void onResponse(final BaseHttpResponse reponse, final BaseHttpRequest request,
                final ControlRunnable controlRunnable) {
                GetModelListResponse modelResponse = (GetModelListResponse) reponse;
                // Caching the map here is what lets later taps skip this request, since the click
                // handler tests it for null.
                MyGarageView.this.mAutoApplication.mModelMap = modelResponse.modelMap;
                MyGarageView.this.goAddCar();
            }
        }, null, null);
    }

    /**
     * 跳转到添加车辆信息界面
     */
    private void goAddCar() {
        // Casts mContext to Activity; the edit screen reports back under request code 2.
        Intent addIntent = new Intent(this.mContext, EditCarActivity.class);
        ((Activity) this.mContext).startActivityForResult(addIntent, 2);
    }

    /**
     * 设置GridView
     */
    private void setMyGridView() {
        this.mGridView = (GridView) this.mView.findViewById(R.id.gridView);
        this.cloneGridView(0);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyGarageView.this.mContext, CarDetailsActivity.class);
                // The position indexes the adapter's copy made in cloneGridView; the context is
                // cast to HomeActivity, which gets the result under request code 5.
                intent.putExtra("position", position);
                ((HomeActivity) MyGarageView.this.mContext).startActivityForResult(intent, 5);
            }

        });
    }

    public MyGridViewAdapter getMyGridViewAdapter() {
        return this.mMyGridViewAdapter;
    }

    /**
     * Rebuilds the grid from a shallow copy of the shared car list, so the adapter holds its own
     * list object while the Car elements are shared, and passes deleteFlag to the adapter
     * unchanged. Call it again after the shared list changes, since the adapter does not see later
     * additions or removals. The shared list must be an ArrayList because of the cast.
     */
    public void cloneGridView(int deleteFlag) {
        List<Car> tempList = new ArrayList<Car>();
        tempList = (List<Car>) ((ArrayList<Car>) this.mAutoApplication.sCarArrayList).clone();
        this.mMyGridViewAdapter = new MyGridViewAdapter(this.mContext, 0, tempList, deleteFlag);
        this.mGridView.setAdapter(this.mMyGridViewAdapter);
        // With zero cars the grid is set GONE, so it takes no space, and the empty-garage image
        // shows in its place.
        if (this.mAutoApplication.sCarArrayList.size() == 0) {
            this.mImageView.setVisibility(View.VISIBLE);
            this.mGridView.setVisibility(View.GONE);
        } else {
            this.mImageView.setVisibility(View.GONE);
            this.mGridView.setVisibility(View.VISIBLE);
        }
    }
}
