/*
 * Lets the user pick a car from the shared `autoApplication.sCarArrayList`, see or type its engine
 * number, pick a city, and run a violation query for that car. Tapping OK on the nav bar calls
 * searchViolate. That calls submitBJYZM, which then calls queryPeccany. queryPeccany stores the
 * results on the `Car` object, returns the car's list index to the caller and finishes.
 * onActivityResult handles results from the car picker, the add-car screen and the city picker,
 * updating mPosition, mSearchFlag, the button labels and, through `handler`, whether the
 * engine-number field is editable.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.sohu.auto.sinhelper.modules.carbarn.widget.OkCancelNavBar;
import com.sohu.auto.sinhelper.modules.home.HomeActivity;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.carbarn.AdminCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.GetPeccanyFromBJResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.ListCarResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.SubmitBJYZMRequest;
import com.sohu.auto.sinhelper.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询Activity
 * 
 */
public class ViolateSearchActivity extends BaseActivity {
	/** 选车查询请求编码 */
	public static final int REQUESTCODE_SEARCH_5 = 0;
	/** 添加车请求编码 */
	public static final int REQUESTCODE_ADD_CAR = 1;
	/** RTA选城市请求编码 */
	public static final int REQUESTCODE_RTA = 2;
	
	private Button mAddSearchButton;		//查询某辆车
	/** 更换城市按钮 */
	private Button mRTACityButton;
	/** 下方导航条 */
	private OkCancelNavBar mOkCancelNavBar;
	
	/**
	 * Engine-number input. It is editable only while the selected car has no stored engine number.
	 * Its text is what searchViolate writes back into the car.
	 */
	private EditText mAddEngineNumEditText;
	
	private TextView mEngineNumTextView;
	
	/** 界面中点击选择的车的索引 */
	private int mPosition;
	/** 标志查询条件是否需要发动机号 1 为需要 0为不需要**/
	private int mSearchFlag;

	/**
	 * The setup calls read index 0 of `sCarArrayList`, so the shared list must hold at least one
	 * car before this activity starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_violate_search);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(R.string.violate_search);
		createSearchNavBar();
		createButton();
		createEditText();
	}
	
	/** 添加按钮监听  RTA选城市  添加查询某辆车*/
	private void createButton(){
		// The label shows the first car's plate, or the `nocarnum` string when that plate is
		// empty.
		if(autoApplication.sCarArrayList.get(0).carNum.length() == 0){
			mAddSearchButton = (Button) findViewById(R.id.addCarSearchButton);
			mAddSearchButton.setText(R.string.nocarnum);
		}else{
			mAddSearchButton = (Button) findViewById(R.id.addCarSearchButton);
			mAddSearchButton.setText(autoApplication.sCarArrayList.get(0).carNum);
		}
		
		// Flag 0 means the OK button queries directly with the typed engine number.
		mSearchFlag = 0;
		mAddSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addCarSearch();
			}
		});
		
		mRTACityButton = (Button) findViewById(R.id.changeCityButton);
		// The city text lives in a static field on HomeActivity, so it is shared with other
		// screens. onActivityResult rewrites it after the city picker returns.
		mRTACityButton.setText(HomeActivity.mRTACityString);
		mRTACityButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent rtaIntent = new Intent(ViolateSearchActivity.this, RTAActivity.class);
				startActivityForResult(rtaIntent, REQUESTCODE_RTA);
			}
		});
	}
	
	/** 添加发动机号输入框 */
	private void createEditText(){
		mAddEngineNumEditText = (EditText) findViewById(R.id.addEngineNumEditText);
		// mPosition still holds its field default of 0 here, so this shows the first car's engine
		// number; the line below sets it to 0 explicitly.
		mAddEngineNumEditText.setText(autoApplication.sCarArrayList.get(mPosition).engineNum);
		mPosition = 0;
		// For example, a first car with engine number "" leaves the field open for typing; any
		// stored value locks it.
		if (autoApplication.sCarArrayList.get(0).engineNum.length() == 0) {
			mAddEngineNumEditText.setFocusable(true);
			mAddEngineNumEditText.setEnabled(true);
		} else {
			mAddEngineNumEditText.setFocusable(false);
			mAddEngineNumEditText.setEnabled(false);
		}
	}
	
	/**
	 * The picker gets the current index and flag 0. Its choice comes back in onActivityResult
	 * under REQUESTCODE_SEARCH_5 with the extras "position" and "carNum".
	 */
	private void addCarSearch(){
		Intent intent5 = new Intent(ViolateSearchActivity.this, ChangeCarNumActivity.class);
		intent5.putExtra("mPosition", mPosition); 					//当前选择的车的索引
		intent5.putExtra("flag", 0); 							//决定是否为查询按钮
		startActivityForResult(intent5, REQUESTCODE_SEARCH_5);
	}
	
	/**
	 * 生成查询导航条
	 */
	private void createSearchNavBar() {
		mOkCancelNavBar = (OkCancelNavBar) findViewById(R.id.searchNavBar);
		mOkCancelNavBar.setOkButtonText(getString(R.string.nav_search));
		mOkCancelNavBar.setOnClickListener(new OnClickListenerable() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.okButton:
					searchViolate();
					break;
				case R.id.cancelButton:
					ViolateSearchActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 违章查询
	 */
	private void searchViolate() {
		// An empty field only shows a tips dialog whose OK handler does nothing; no request is
		// sent.
		if (mAddEngineNumEditText.getText().toString().length() == 0) {
			new CustomDialogActivity(ViolateSearchActivity.this, getString(R.string.tips), getString(R.string.carinfono), CustomDialogActivity.CustomDialogModel.OK_BUTTON, new OnClickListenerable() {
				@Override
				public void onClick(View v) {
				}
			}, null).show();
		} else {

			// Only flag 0 starts a query; the add-car path can set it to 1, and then a tap here
			// does nothing. The typed number is written into the shared `Car` before submitting,
			// so both requests below send it.
			switch (mSearchFlag) {
			case 0:
				autoApplication.sCarArrayList.get(mPosition).engineNum = mAddEngineNumEditText.getText().toString(); // 将发动机号码存入此车
				submitBJYZM(autoApplication.sCarArrayList.get(mPosition));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 根据车牌号码获得车信息
	 * 
	 * @param carNum
	 *            车牌号
	 */
	private Car getCarByCarNum(String carNum) {
		// Linear scan returning the first car whose plate equals `carNum`, or null when none
		// matches. Each car's `carNum` must be non-null for `equals` to be called on it.
		List<Car> sCarArrayList = autoApplication.sCarArrayList;
		for (Car car : sCarArrayList) {
			if (car.carNum.equals(carNum)) {
				return car;
			}
		}
		return null;
	}

	/**
	 * 提交验证码（随机生成），之后发起违章查询
	 * 
	 * @param car
	 *            车
	 */
	private void submitBJYZM(final Car car) {
		// The request sends plate, engine number, an empty string and the value from
		// `ToolUtil.genRandomNum(5)`. Both the success path and a non-null error continue to
		// queryPeccany, so the query runs whatever this step returns; a null error response ends
		// the chain silently.
		ClientSession.getInstance().asynGetResponse(new SubmitBJYZMRequest(car.carNum, car.engineNum, "", ToolUtil.genRandomNum(5)),
				new IResponseListener() {

					@Override
					public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable o) {
						Log.e("SubmitBJYZM", "SubmitBJYZM success");
						queryPeccany(car);
					}
				}, new IErrorListener() {

					@Override
					public void onError(ErrorResponse response, BaseHttpRequest request, ControlRunnable o) {
						if (response != null) {
							Log.e("SubmitBJYZM", "SubmitBJYZM fail");
							queryPeccany(car);
						}
					}
				});
	}

	/**
	 * 违章查询请求
	 * 
	 * @param car
	 *            车
	 */
	private void queryPeccany(final Car car) {
		// Only a success listener is given, so a failed query leaves this screen open with no
		// message.
		ClientSession.getInstance().asynGetResponse(new PeccanyQueryRequest(1, car.carNum, car.engineNum), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, final BaseHttpRequest request, ControlRunnable o) {
				PeccanyQueryRequest peccanyQueryRequest = (PeccanyQueryRequest) request;
				// The request's `where` field decides which response class to cast to. Both
				// classes expose `peccanyList`, and its size is copied into `peccanyNum`.
				if (peccanyQueryRequest.where == 0) {
					PeccanyQueryResponse peccanyQueryResponse = (PeccanyQueryResponse) response;
					ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;
					// Results land on the car that was queried, whatever is selected when the
					// response arrives.
					car.peccancyList = peccanyList;	//给sCarArrayList 对应的车赋值违章数据
					car.peccanyNum = peccanyList.size();
				} else {
					GetPeccanyFromBJResponse peccanyQueryResponse = (GetPeccanyFromBJResponse) response;
					ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;
					car.peccancyList = peccanyList;	//给sCarArrayList 对应的车赋值违章数据
					car.peccanyNum = peccanyList.size();
				}
				Intent violateIntent = new Intent();
				Bundle bunde=new Bundle();
				// `indexOf` returns -1 if `sCarArrayList` no longer contains this car, for
				// instance after getCarList replaced the list. The caller reads the extra
				// "carindex".
				bunde.putInt("carindex", autoApplication.sCarArrayList.indexOf(car)); 
				violateIntent.putExtras(bunde);
				ViolateSearchActivity.this.setResult(RESULT_OK, violateIntent);
				ViolateSearchActivity.this.finish();

			}
		});
	}

	/**
	 * 对车的操作
	 */
	private void adminCar(int adminType, final Car car) {
		// Sends the admin request and, on success, reloads the car list through getCarList. No
		// error listener is passed, so failures are ignored.
		ClientSession.getInstance().asynGetResponse(new AdminCarRequest(adminType, car), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable o) {
				// 修改成功则更新车列表
				getCarList();
			}
		}, null, null);
	}

	/**
	 * 更新车列表
	 */
	private void getCarList() {
		ClientSession.getInstance().asynGetResponse(new ListCarRequest(), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable o) {
				ListCarResponse carListResponse = (ListCarResponse) response;
				// Replaces the whole shared list reference, so any stored index such as mPosition
				// then refers to the new list.
				autoApplication.sCarArrayList = carListResponse.carList;
			}
		}, null, null);
	}
	
	/**
	 * Runs on the main looper: message 0 locks the engine-number field, and message 1 unlocks it,
	 * including touch-mode focus. Returning false lets `Handler.handleMessage` run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mAddEngineNumEditText.setFocusable(false);
				mAddEngineNumEditText.setEnabled(false);
				break;
			case 1:
				mAddEngineNumEditText.setEnabled(true);
				mAddEngineNumEditText.setFocusable(true);
				mAddEngineNumEditText.setFocusableInTouchMode(true);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_SEARCH_5:
			switch (resultCode) {
			case RESULT_OK:				
				// "position" indexes `sCarArrayList`. An empty stored engine number sends message
				// 1 (unlock); otherwise message 0 locks the field.
				mPosition = data.getExtras().getInt("position");	
				mSearchFlag = 0;
				mAddEngineNumEditText.setText(autoApplication.sCarArrayList.get(mPosition).engineNum);
				if(autoApplication.sCarArrayList.get(mPosition).engineNum.length()==0){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}
				mAddSearchButton.setText(data.getExtras().getString("carNum"));
				break;
			}
			break;
		case REQUESTCODE_ADD_CAR:
			switch (resultCode) {
			case RESULT_OK:
				// Flag 1 clears the field, unlocks it and sets mSearchFlag to 1. Any other flag
				// shows the stored engine number, locks the field and resets mSearchFlag to 0.
				int flag = data.getExtras().getInt("flag");
				mPosition = data.getExtras().getInt("position");	//获取add车的下标
				if (1 == flag) {
					mSearchFlag = 1;
					handler.sendEmptyMessage(1);
					mAddEngineNumEditText.setText("");
					mAddSearchButton.setText(data.getExtras().getString("carNum"));
				} else {
					mSearchFlag = 0;
					handler.sendEmptyMessage(0);
					mAddEngineNumEditText.setText(autoApplication.sCarArrayList.get(mPosition).engineNum);
					mAddSearchButton.setText(data.getExtras().getString("carNum"));
				}
				break;
			}
			// 无break：继续执行下方城市的更新
		case REQUESTCODE_RTA:
			switch (resultCode) {
			case RESULT_OK:
				// The extra "name" goes into the static HomeActivity field, so other screens read
				// the new city too.
				HomeActivity.mRTACityString = data.getExtras().getString("name");
				mRTACityButton.setText(HomeActivity.mRTACityString);
				break;
			}
			break;
		default:
			break;
		}
	}
}
