/*
 * Shows one car from the shared sCarArrayList, masking the end of the plate and engine numbers,
 * and offers two actions. Editing opens EditCarActivity, loading the brand list first if it is not
 * loaded yet. The returned position is used to reload the car and redraw the views through
 * mHandler. The violation search runs as a chain: a captcha screen, then submitBJYZM with the
 * captcha and cookie, then queryPeccany. queryPeccany writes the violations into the shared car
 * entry and finishes with RESULT_OK and "carindex". Query errors go to handler, which shows a
 * dialog, and leaving by back key or cancel bar returns "carindex" plus the "updated" flag.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.IErrorListener;
import com.sohu.auto.framework.net.IResponseListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.entitys.Peccancy;
import com.sohu.auto.sinhelper.modules.base.BaseActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.carbarn.widget.CancelNavBar;
import com.sohu.auto.sinhelper.modules.home.VerificationCodeActivity;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.carbarn.CarBrandRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.CarBrandResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.GetPeccanyFromBJResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.SubmitBJYZMRequest;

import java.util.ArrayList;

public class CarDetailsActivity extends BaseActivity 
{
	/**
	 * Sent to EditCarActivity as the "CHANGE_CAR_INFO" extra.
	 */
	private final int CHANGE_CAR_INFO = 0;
	public static final int  REQUESTCODE_YZM = 20;
	/**
	 * Used as the request code for the edit screen and, in quit(), as the result code; its value 0
	 * is the same as Activity.RESULT_CANCELED.
	 */
	private final int REQUESTCODE_CHANGE_CAR_INFO = 0;

	private int mPosition;
	private Car mCar;
	/**
	 * Set from the edit screen's "updated" result and passed back to the caller by quit().
	 */
	private boolean isUpdated = false;

	private ImageView mCarImageView;

	private TextView mCarModelTextView;
	private TextView mCarNumTextView;
	private TextView mCarNumTextView1;
	private TextView mEngineTextView;
	private TextView mBuyYMDTextView;
	private TextView mCarCodeTextView;
	private Button mEditcarinfoButton;
	private Button mViolateseachButton;

	private CancelNavBar mCancelNavBar;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_details);

		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(R.string.car_details);

		createCarInfo();
		createButton();
		createCancelNavBar();
	}

	private void createCarInfo() 
	{
		// 获取上一Activity传递过来的位置索引
		mPosition = getIntent().getIntExtra("position", -1);

		// With no "position" extra nothing is bound, so the view fields stay null.
		if (-1 != mPosition)
		{
			mCar = autoApplication.sCarArrayList.get(mPosition);
		} else
		{
			return;
		}

		if (mCar!=null) 
		{
			String carNumStr = mCar.carNum;
			// Masks the last two characters, e.g. "ABC123" becomes "ABC1**"; values of two
			// characters or fewer are shown unchanged.
			if (carNumStr!=null && carNumStr.length()>2) 
			{
				String sub = carNumStr.substring(0, carNumStr.length()-2);
				carNumStr  =	"**";
				carNumStr = sub+carNumStr;
			}
				
			// 品牌型号
			mCarModelTextView = (TextView) findViewById(R.id.carModelTextView);
			mCarModelTextView.setText(mCar.brandName + " " + mCar.modelName);

			// 车牌号
			mCarNumTextView = (TextView) findViewById(R.id.carNumTextView);
			mCarNumTextView.setText(carNumStr);
			
			mCarNumTextView1 = (TextView) findViewById(R.id.carNumTextView1);
			mCarNumTextView1.setText(carNumStr);

			// 发动机号
			String engineStr = mCar.engineNum;
			// Masks the last four characters, e.g. "12345678" becomes "1234****"; values of four
			// characters or fewer are shown unchanged.
			if (engineStr!=null && engineStr.length()>4) 
			{
				String sub = engineStr.substring(0, engineStr.length()-4);
				engineStr  =	"****";
				engineStr = sub+engineStr;
			}
			mEngineTextView = (TextView) findViewById(R.id.engineNumTextView);
			mEngineTextView.setText(engineStr);

			// 购车年月日
			mBuyYMDTextView = (TextView) findViewById(R.id.buyYMDTextView);
			mBuyYMDTextView.setText(mCar.buyDate);

			// 车辆识别代号
			mCarCodeTextView = (TextView) findViewById(R.id.carCodeTextView);
			mCarCodeTextView.setText(mCar.carDistinguishCode);

			// 车型图片
			mCarImageView = (ImageView) findViewById(R.id.carImageView);

			// A bitmap already held on the car is used first; otherwise the cache loads the image
			// for the mModelMap entry of this modelId into the view.
			if (null != mCar.modelBitmap) 
			{
				mCarImageView.setImageBitmap(mCar.modelBitmap);
			} 
			else
			{
				try 
				{
					autoApplication.getCache().handleImageView(mCarImageView,autoApplication.mModelMap.get(mCar.modelId), "Maps");
				} catch (Exception e) 
				{
					// Any failure in the image lookup is only printed, which leaves the image view
					// empty.
					e.printStackTrace();
				}
			}

		}
	}

	/*
	 * 修改车辆信息后更新数据
	 */
	private void changeCarInfoUpdateList(int operateType)
	{
		// 品牌型号
		mCarModelTextView.setText(mCar.brandName + " " + mCar.modelName);
		// 车牌号
		String carNumStr = mCar.carNum;
		if (carNumStr!=null && carNumStr.length()>2) 
		{
			String sub = carNumStr.substring(0, carNumStr.length()-2);
			carNumStr  =	"**";
			carNumStr = sub+carNumStr;
		}
		mCarNumTextView.setText(carNumStr);
		mCarNumTextView1.setText(carNumStr);
		// 发动机号
		String engineStr = mCar.engineNum;
		if (engineStr!=null && engineStr.length()>4) 
		{
			String sub = engineStr.substring(0, engineStr.length()-4);
			engineStr  =	"****";
			engineStr = sub+engineStr;
		}
		mEngineTextView.setText(engineStr);
		// 购车年月日
		mBuyYMDTextView.setText(mCar.buyDate);
		// 车辆识别代号
		mCarCodeTextView.setText(mCar.carDistinguishCode);
		// 车型图片

		if (null != mCar.modelBitmap)
		{
			mCarImageView.setImageBitmap(mCar.modelBitmap);
		} 
		else 
		{
			// Unlike createCarInfo, this checks mModelMap for null before the cache lookup.
			if (autoApplication.mModelMap != null) 
			{
				try
				{
					autoApplication.getCache().handleImageView(mCarImageView,autoApplication.mModelMap.get(mCar.modelId), "Maps");
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void createButton()
	{
		mViolateseachButton = (Button) findViewById(R.id.violateButton);
		mEditcarinfoButton = (Button) findViewById(R.id.editCarInfoButton);

		// Listener
		mViolateseachButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				getYZM();
			}
		});

		mEditcarinfoButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The brand list is fetched only on first use; the response stores it in
				// sCarBrands, so later clicks go straight to the edit screen.
				if (autoApplication.sCarBrands == null)
				{
					getCarBrand();
				} 
				else
				{
					goEditCar();
				}
			}
		});
	}

	private void getYZM()
	{
		// Asks for a captcha; its result comes back to onActivityResult under REQUESTCODE_YZM as
		// "veriCodeValue" and "cookieValue".
		Intent intent = new Intent(mContext,VerificationCodeActivity.class);
		intent.putExtra("imgurl", "http://sslk.bjjtgl.gov.cn/jgjww/jcaptcha");
		((Activity) mContext).startActivityForResult(intent, REQUESTCODE_YZM);
	}
	
	private void goEditCar() {
		Intent changeCarInfoIntent = new Intent(this, EditCarActivity.class);
		changeCarInfoIntent.putExtra("CHANGE_CAR_INFO", CHANGE_CAR_INFO);
		// The same position goes out under two keys; onActivityResult reads "posi" back from the
		// edit result.
		changeCarInfoIntent.putExtra("mFlagCarListPosition", mPosition);
		changeCarInfoIntent.putExtra("posi", mPosition);
		startActivityForResult(changeCarInfoIntent, REQUESTCODE_CHANGE_CAR_INFO);
	}

	private void getCarBrand() 
	{
		// Only a response listener is given here, and it opens the edit screen once the brands are
		// stored.
		ClientSession.getInstance().asynGetResponse(new CarBrandRequest(),new IResponseListener()
		{
			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread) 
			{
				CarBrandResponse carBrandResponse = (CarBrandResponse) response;
				autoApplication.sCarBrands = carBrandResponse.carBrands;
				goEditCar();
			}
		});
	}


	/**
	 * Sends the plate, engine number, cookie and captcha. A success and any non-null error both go
	 * on to queryPeccany, so the query runs even when this submission fails.
	 */
	private void submitBJYZM(String cookieStr ,String yzm)
	{
		ClientSession.getInstance().asynGetResponse(new SubmitBJYZMRequest(mCar.carNum,mCar.engineNum,cookieStr,yzm),new IResponseListener() 
		{

			@Override
			public void onResponse(BaseHttpResponse arg0,BaseHttpRequest arg1, ControlRunnable arg2) 
			{
				Log.e("SubmitBJYZM", "SubmitBJYZM success");
				queryPeccany();
			}
		}, new IErrorListener() 
		{

			@Override
			public void onError(ErrorResponse arg0, BaseHttpRequest arg1,ControlRunnable arg2) 
			{
				if (arg0 != null)
				{
					Log.e("SubmitBJYZM", "SubmitBJYZM fail");
					queryPeccany();
				}
			}
		});
	}
	private void queryPeccany() 
	{

		// The reply's type follows the request's where field: 0 means a PeccanyQueryResponse, any
		// other value a GetPeccanyFromBJResponse. Both branches store the list and its size on the
		// shared car at mPosition.
		ClientSession.getInstance().asynGetResponse(new PeccanyQueryRequest(1,mCar.carNum,mCar.engineNum), new IResponseListener() 
		{
			@Override
			public void onResponse(BaseHttpResponse response,BaseHttpRequest request,ControlRunnable currentThread)
			{
				PeccanyQueryRequest peccanyQueryRequest = (PeccanyQueryRequest)request;
				if (peccanyQueryRequest.where == 0) 
				{
					PeccanyQueryResponse peccanyQueryResponse = (PeccanyQueryResponse) response;
					ArrayList<Peccancy> peccancyList = peccanyQueryResponse.peccanyList;
					autoApplication.sCarArrayList.get(mPosition).peccancyList = peccancyList;
					autoApplication.sCarArrayList.get(mPosition).peccanyNum = peccancyList.size();
				} 
				else
				{
					GetPeccanyFromBJResponse peccanyQueryResponse = (GetPeccanyFromBJResponse) response;
					ArrayList<Peccancy> peccancyList = peccanyQueryResponse.peccanyList;
					autoApplication.sCarArrayList.get(mPosition).peccancyList = peccancyList;
					autoApplication.sCarArrayList.get(mPosition).peccanyNum = peccancyList.size();
				}
				// Returning "carindex" with RESULT_OK tells the caller which car's violations
				// changed.
				Intent violateIntent = new Intent();
				Bundle bunde = new Bundle();
				bunde.putInt("carindex", mPosition);
				violateIntent.putExtras(bunde);
				CarDetailsActivity.this.setResult(Activity.RESULT_OK,violateIntent);
				CarDetailsActivity.this.finish();

			}
		}, new IErrorListener() 
		{
			@Override
			public void onError(ErrorResponse errorResponse,BaseHttpRequest request, ControlRunnable currentThread)
			{
				if (errorResponse != null)
				{
					// Error type 100005 is shown as a "no new violation records" notice. Otherwise
					// the server's description is shown if it is non-empty, or else the err_net
					// string. A null error shows nothing.
					if (errorResponse.getErrorType() == 100005) 
					{
						Message msg = handler.obtainMessage(0,"违章查询完毕，该车辆没有新的违章记录!");
						handler.sendMessage(msg);
					} 
					else if (errorResponse.getErrorDesc() != null && !errorResponse.getErrorDesc().equals("")) 
					{
						Message msg = handler.obtainMessage(0,errorResponse.getErrorDesc());
						handler.sendMessage(msg);
					} else 
					{
						Message msg = handler.obtainMessage(0,mContext.getResources().getString(R.string.err_net));
						handler.sendMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * Created while the activity is constructed, so messages posted from network callbacks are
	 * handled on the UI thread. Message 0 shows an OK-only dialog whose text is msg.obj and whose
	 * button listener does nothing.
	 */
	android.os.Handler handler = new android.os.Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg) 
		{

			switch (msg.what) 
			{

			case 0:
				new CustomDialogActivity(CarDetailsActivity.this.mContext,"提示",(String) msg.obj,CustomDialogActivity.CustomDialogModel.OK_BUTTON,new OnClickListenerable() {

					@Override
					public void onClick(View view) {

					}
				}, null).show();

				break;
			}
			return false;
		}
	});
	/**
	 * Message 0 redraws the car views after an edit; any other what value is ignored.
	 */
	private Handler mHandler = new android.os.Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				changeCarInfoUpdateList(0);
				break;
			}
			return false;
		}

	});
	private void createCancelNavBar() 
	{
		mCancelNavBar = (CancelNavBar) findViewById(R.id.cancel_nav_bar);
		mCancelNavBar.setOnClickListener(new OnClickListenerable() 
		{

			@Override
			public void onClick(View view) 
			{
				quit();
			}
		});
	}
	private void quit() 
	{
		Intent violateIntent = new Intent();
		Bundle bunde = new Bundle();
		bunde.putInt("carindex", mPosition);
		bunde.putBoolean("updated", isUpdated);
		violateIntent.putExtras(bunde);
		// The result code is REQUESTCODE_CHANGE_CAR_INFO, not RESULT_OK, even when the car was
		// edited.
		setResult(REQUESTCODE_CHANGE_CAR_INFO, violateIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK; returning false after quit() skips the default back
		// handling.
		if (keyCode == 4) {
			quit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUESTCODE_CHANGE_CAR_INFO:
			switch (resultCode) {
			// Only RESULT_OK is handled, and it expects data with a "posi" extra; the car is
			// reloaded from the shared list at that index before the redraw.
			case Activity.RESULT_OK:
				mCar = autoApplication.sCarArrayList.get(data.getExtras().getInt("posi"));
				isUpdated = data.getExtras().getBoolean("updated");

				mHandler.sendEmptyMessage(0);

				break;

			default:
				break;
			}
			break;
		case REQUESTCODE_YZM:
			switch (resultCode) 
			{
			// A captcha result other than RESULT_OK ends the violation search here.
			case Activity.RESULT_OK:
				Bundle bundle = data.getExtras();
				String yzm = bundle.getString("veriCodeValue");
				String cookieStr = bundle.getString("cookieValue");
				submitBJYZM(cookieStr, yzm);
				break;
			}
			break;

		default:
			break;
		}

	}
}
