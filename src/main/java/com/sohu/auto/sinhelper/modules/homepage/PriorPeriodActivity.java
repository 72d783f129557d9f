/*
 * Lists earlier periods and returns the chosen one to the caller. The "flag" extra selects both
 * the title and the date list: 0 uses autoApplication.sIntegralAvalibleDate for point bills, and
 * any other value uses sAvalibleDate for IC card bills. Tapping a row posts its position to
 * mHandler, which puts the matching date string under "date" in the result intent, sets RESULT_OK
 * and finishes.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.homepage.adapter.PriorPeriodAdapter;

import java.util.List;

/**往期界面*/
public class PriorPeriodActivity extends BaseActivity{
	
	/**显示往期数据的ListView*/
	private ListView mListView;
	/**往期Adapter*/
	private PriorPeriodAdapter mPriorPeriodAdapter;
	/**判断上个界面点击的什么往期*/
	private int mFlag = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_prior_period);
		mFlag = getIntent().getIntExtra("flag", 0);
		init(this);
	}
	/**初始化控件*/
	private void init(Context context){
		// Only flags 0 and 1 set a title; any other value keeps the layout's title, while setData
		// still uses the IC card list.
		switch (mFlag) {//设置标题栏
		//label 0往期账单
		case 0:
			((TextView)findViewById(R.id.title)).setText("往期积分账单");
			break;
		//label 1往期IC卡账单
		case 1:
			((TextView)findViewById(R.id.title)).setText("往期IC卡账单");
			break;
		}
		
		mListView = (ListView)findViewById(R.id.listView);
		
		setData();
		
		setListener();

	}
	/**为ListView添加数据*/
	private void setData(){
		List<String> listStrings;
		if(mFlag ==0){//label 0往期账单
			listStrings = autoApplication.sIntegralAvalibleDate;
		}
		else{//label 1往期IC卡账单
			listStrings = autoApplication.sAvalibleDate;
		}
		mPriorPeriodAdapter = new PriorPeriodAdapter(mContext, listStrings);
		mListView.setAdapter(mPriorPeriodAdapter);
	}
	/**为ListView条目设置监听器*/
	private void setListener(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position travels boxed in msg.obj and indexes the same list the
				// adapter shows, so the returned date matches the row.
				Message message = mHandler.obtainMessage(0, position);
				mHandler.sendMessage(message);
			}
		});
	}
	
	/**单击取消事件*/
	public void onClickCancel(View v){
		// Has the single-View signature that a layout's android:onClick attribute calls. It
		// finishes without setting a result, so the caller receives RESULT_CANCELED.
		finish();
	}
	
	/**上一步操作处理
	 * */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			/**传入上一个界面的参数设置、将对应的月份信息带上传回上一个界面*/
			case 0:
				int pos = (Integer) msg.obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if(mFlag==0){
					bundle.putString("date", autoApplication.sIntegralAvalibleDate.get(pos));
				}else{
					bundle.putString("date", autoApplication.sAvalibleDate.get(pos));
				}
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			return false;
		}
	});
}
