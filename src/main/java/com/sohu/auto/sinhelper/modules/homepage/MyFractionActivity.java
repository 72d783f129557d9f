/*
 * Shows a points account screen: four summary figures read from the shared
 * autoApplication.sAccountSum, and a list of point records from the "integrals" intent extra,
 * shown through GasStationInfoAdapter. The "往期" button opens PriorPeriodActivity with flag 0 and
 * request code 0. The date it returns starts two asynchronous requests for that period, one for
 * the record list and one for the account sum. Their callbacks store the results in integrals or
 * sAccountSum and signal mHandler: message 0 rebuilds the list adapter and message 1 rewrites the
 * four figures.
 */
package com.sohu.auto.sinhelper.modules.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Integral;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.homepage.adapter.GasStationInfoAdapter;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralListRequest;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralListResponse;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralSumRequest;
import com.sohu.auto.sinhelper.protocol.integral.GetIntegralSumResponse;

import java.util.ArrayList;

public class MyFractionActivity extends BaseActivity{
	
	/**积分账单列表*/
	private ArrayList<Integral> integrals;
	/**累计积分*/
	private TextView mCurrentFractionTextView;
	/**上月结转积分*/
	private TextView mLastMothFractionTextView;
	/**当前月积分*/
	private TextView mCurrentMothFractionTextView;
	/**当前月消费*/
	private TextView mCurrentMothConsumptionTextView;
	
	/**加油站消费积分列表*/
	private ListView mGasStationInfoListView;
	/**加油站消费积分Adapter*/
	private GasStationInfoAdapter mGasStationInfoAdapter;
	/**上下文*/
	private Context mContext;
	
	/**
	 * Shows the period currently on view: the first entry of sIntegralAvalibleDate at start, then
	 * whatever date was picked from the prior-period list.
	 */
	private TextView mCurrentDateTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_fraction);
		// The cast is unchecked, so the caller must put an ArrayList of Integral under
		// "integrals".
		integrals = (ArrayList<Integral>) getDataFromIntent("integrals");//积分账单
		
		// The base context, not the activity itself, is what the list adapters later receive
		// through mContext.
		init(this.getBaseContext());
		
		
	}
	
	
	/**初始话控件*/
	private void init(Context context){
		mContext = context;
		mCurrentDateTextView = (TextView)findViewById(R.id.currentDateTextView);
		// The date label keeps its layout text unless the shared date list has at least one entry.
		if(autoApplication.sIntegralAvalibleDate!=null&&autoApplication.sIntegralAvalibleDate.size()>0){
			mCurrentDateTextView.setText(autoApplication.sIntegralAvalibleDate.get(0));
		}
		
		mCurrentFractionTextView = (TextView)findViewById(R.id.currentFractionTextView);
		mLastMothFractionTextView = (TextView)findViewById(R.id.lastMothFractionTextView);
		mCurrentMothFractionTextView = (TextView)findViewById(R.id.currentMothFractionTextView);
		mCurrentMothConsumptionTextView = (TextView)findViewById(R.id.currentMothConsumptionTextView);
		// sAccountSum must already be loaded when this screen opens; the same four assignments run
		// again on mHandler message 1.
		mCurrentFractionTextView.setText(autoApplication.sAccountSum.accumulate);
		mLastMothFractionTextView.setText(autoApplication.sAccountSum.remain);
		mCurrentMothFractionTextView.setText(autoApplication.sAccountSum.add);
		mCurrentMothConsumptionTextView.setText(autoApplication.sAccountSum.consume);
		
		mGasStationInfoListView = (ListView)findViewById(R.id.gasStationInfoListView);
		
		setTitleBar();
		setFractionInfo();
		setGasStationInfoListView();
	}
	
	
	/**
	 * Created on the thread that constructs the activity, so network callbacks only send it
	 * message codes. Code 0 builds a new adapter over the current integrals list, and code 1
	 * refreshes the four figures.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mGasStationInfoAdapter = new GasStationInfoAdapter(mContext, integrals);
				mGasStationInfoListView.setAdapter(mGasStationInfoAdapter);
				break;
			case 1:
				mCurrentFractionTextView.setText(autoApplication.sAccountSum.accumulate);
				mLastMothFractionTextView.setText(autoApplication.sAccountSum.remain);
				mCurrentMothFractionTextView.setText(autoApplication.sAccountSum.add);
				mCurrentMothConsumptionTextView.setText(autoApplication.sAccountSum.consume);
				break;
			}
			return false;
		}
	});
	
	/**设置标题栏*/
	private void setTitleBar(){
		// A missing "title" extra gives an empty title.
		String titleString = getIntent().getStringExtra("title");
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		if(titleString != null){
			titleTextView.setText(titleString);
		}
		else{
			titleTextView.setText("");
		}
		
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyFractionActivity.this.finish();
			}
		});
		
		//注意：R.id.okButton表示往期
		Button okButton = (Button)findViewById(R.id.okButton);
		// okButton is reused as the prior-period button and relabelled. Flag 0 asks
		// PriorPeriodActivity for point-bill dates, and request code 0 is the only one
		// onActivityResult acts on.
		okButton.setVisibility(View.VISIBLE);
		okButton.setText("往期");
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MyFractionActivity.this, PriorPeriodActivity.class);
				intent.putExtra("flag", 0);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	/**设置积分信息*/
	private void setFractionInfo(){
	
	}
	
	/**设置汽油站消费记录列表*/
	private void setGasStationInfoListView(){
		mGasStationInfoAdapter = new GasStationInfoAdapter(mContext, integrals);
		mGasStationInfoListView.setAdapter(mGasStationInfoAdapter);
	}
	
	/**label 0 点击往期*/
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 0 with RESULT_OK is used. Its "date" extra is sent to both queries and
        // shown on the label at once, before either reply arrives. That case has no break, but it
        // falls only into default, which just breaks.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        Bundle bundle = data.getExtras();
                        String date = bundle.getString("date");
                        getIntegralSum(date);
                        getIntegralList(date);
                        mCurrentDateTextView.setText(date);
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
	/**label 0获得积分账单列表*/
	private void getIntegralList(String date){
		// Queries the records for the chosen date by the shared user's sinopecUserId, so
		// autoApplication.sUser must be non-null here.
		ClientSession.getInstance().asynGetResponse(
   				new GetIntegralListRequest(autoApplication.sUser.sinopecUserId,date), new IResponseListener() {
					@Override
					public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable currentThread) {
						final GetIntegralListResponse getIntegralListResponse =(GetIntegralListResponse)response;
						MyFractionActivity.this.integrals = getIntegralListResponse.integrals;
						mHandler.sendEmptyMessage(0);
					}
				},new IErrorListener() {
					@Override
					public void onError(ErrorResponse error,BaseHttpRequest request,ControlRunnable currentThread) {
						// Error type 100005 with a description means there is no data for that
						// period. The list is replaced with an empty one so the previous period's
						// records disappear; any other error leaves the list unchanged.
						if(error.getErrorDesc()!=null&&100005==error.getErrorType()){//此处错误类型表示，没有数据
							MyFractionActivity.this.integrals = new ArrayList<Integral>();
							mHandler.sendEmptyMessage(0);
						}
					}
				});
	}
	/**label 1获得积分账户汇总（累计）*/
	private void getIntegralSum(String date){
		ClientSession.getInstance().asynGetResponse(
				   				new GetIntegralSumRequest(autoApplication.sUser.sinopecUserId,date), new IResponseListener() {
									@Override
									public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable currentThread) {
										final GetIntegralSumResponse getIntegralSumResponse =(GetIntegralSumResponse)response;
										// The shared account-sum object itself is replaced, not
										// just this screen's labels.
										autoApplication.sAccountSum =  getIntegralSumResponse.accountSum;
										mHandler.sendEmptyMessage(1);
									}
								});
	}
}
