/*
 * Runs the screen that adds a new car or edits one already held in autoApplication.sCarArrayList,
 * with the mode and list index read from intent extras. Brand, series, area and purchase month
 * come back from picker activities through onActivityResult and are kept in string fields, while
 * car number and engine number are typed. The OK button validates with checkAddCarInfo and posts a
 * message to mHandler, which runs addCarInfo or changeCarInfo to send an AdminCarRequest. After
 * the server accepts, the screen asks for a verification code, submits it, loads violation records
 * for the car into the shared list entry, and finishes through goBack with RESULT_OK.
 */
package com.sohu.auto.sinhelper.modules.carbarn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.auto.debug.Print;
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
import com.sohu.auto.sinhelper.modules.base.CustomDatePickerActivity;
import com.sohu.auto.sinhelper.modules.base.CustomDialogActivity;
import com.sohu.auto.sinhelper.modules.base.CustomToast;
import com.sohu.auto.sinhelper.modules.carbarn.widget.MyEditTextOnClick;
import com.sohu.auto.sinhelper.modules.carbarn.widget.OkCancelNavBar;
import com.sohu.auto.sinhelper.modules.home.VerificationCodeActivity;
import com.sohu.auto.sinhelper.modules.home.onclick.OnClickListenerable;
import com.sohu.auto.sinhelper.protocol.carbarn.AdminCarRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.AdminCarResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.GetPeccanyFromBJResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryFromCacheRequest;
import com.sohu.auto.sinhelper.protocol.carbarn.PeccanyQueryResponse;
import com.sohu.auto.sinhelper.protocol.carbarn.SubmitBJYZMRequest;
import com.sohu.auto.sinhelper.utils.MyStringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditCarActivity extends BaseActivity
{
    /**
     * Message code 0 in mHandler, which runs addCarInfo; the intent extra read in getIntentState
     * uses a string key of the same spelling but not this constant.
     */
    private static final int CHANGE_CAR_INFO = 0;

    /**
     * Index into autoApplication.sCarBrands that is sent to both pickers; set to -1 when the
     * series button is tapped while both buttons still show their placeholders, and reset to 0
     * when the brand is cleared.
     */
    private int mBrandPosition = 0;
    /**
     * Only -1 (add) and 0 (edit) are handled; any other value leaves the title unchanged and makes
     * the OK button do nothing.
     */
    private int mFlagChangeAndAdd = -1;//if -1, --> addcarinfo
    /**
     * Overwritten by getIntentState with the "posi" extra, so it is -1 when that extra is absent;
     * it is only read as a list index in edit mode.
     */
    private int mPosi = 0;

    /**
     * Picked brand and series names and ids; null means nothing valid is picked, and
     * checkAddCarInfo rejects a null brand or series name.
     */
    private String mBrandString;
    private String mSerieString;
    private String mSerieIdString;
    private String mBrandIdString;
    /**
     * Purchase month in yyyy-MM form, set from the current month in add mode, from the stored car
     * in edit mode, or from the date picker.
     */
    private String mBuyDateString;
    private OkCancelNavBar mAddCarNavBar;
    private Button mBrandButton;
    private Button mSeriesButton;
    private Button mAreaButton;
    private EditText mEngineNumEditText;
    private EditText mCarNumEditText;
    private EditText mCarDistinguishCodeEditText;
    /**
     * Takes no keyboard input; a touch opens the date picker instead.
     */
    private MyEditTextOnClick mBuyCarYMDEditText;
    /**
     * In edit mode this is the same object held in sCarArrayList; in add mode it is a new Car that
     * addCarInfo fills and inserts at the front of that list.
     */
    private Car mCar;
    /**
     * The car whose number and engine number are sent with the verification code; set only after
     * the server accepts an add or an edit.
     */
    private Car mSearchCar;
    private ScrollView mScrollView;

    /**
     * Request code for the verification-code screen; its result is handled in onActivityResult by
     * submitting the code or, on any other result, by finishing through goBack.
     */
    public static final int REQUESTCODE_YZM = 20;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_car);

        // Must run first because the title, createEditText and createSpinner all depend on the
        // mode flag and on mCar.
        getIntentState();

        if( -1 == mFlagChangeAndAdd )
        {
            ((TextView)findViewById(R.id.title_text)).setText(R.string.add_car);
        }
        if( 0 == mFlagChangeAndAdd )
        {
            ((TextView)findViewById(R.id.title_text)).setText(R.string.change_car_info);
        }
        setAddCarNavBar();

        // In edit mode this reads mCar fields, so an edit launch must carry a valid "posi" extra.
        createEditText();

        // When the brand list has not been loaded, onCreate returns here, so the brand and series
        // buttons get no text or click listener and the scroll reset is skipped.
        if( -1 == mFlagChangeAndAdd && null == mCar )
        {
            mCar = new Car();
            if( null == autoApplication.sCarBrands )
                return;
            mBrandString = null;
            mSerieString = null;
            mSerieIdString = null;
            mBrandIdString = null;
        }

        createSpinner();
        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        // Posted so the scroll runs after the layout pass; a scrollTo issued before layout could
        // be overridden once the content is measured.
        mScrollView.post(new Runnable()
        {

            @Override
            public void run()
            {

                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * A missing "posi" extra yields -1 and a null mCar; otherwise mCar refers to the stored list
     * element, not to a copy made here.
     */
    private void getIntentState()
    {
        Intent intent = getIntent();
        mFlagChangeAndAdd = intent.getIntExtra("CHANGE_CAR_INFO", -1);

        int posi = intent.getIntExtra("posi", -1);
        mPosi = posi;
        if( -1 == posi )
        {
            mCar = null;
        }
        else
        {
            mCar = autoApplication.sCarArrayList.get(posi);
        }
    }

    //创建车辆类型列表数字故选择器
    private void createSpinner()
    {
        // In edit mode the loop finds the index of the stored brand id; it does not stop at a
        // match, so with repeated ids the last one wins, and with no match the index stays 0.
        if( 0 == mFlagChangeAndAdd )
        {
            int i = 0;
            for( i = 0; i < autoApplication.sCarBrands.size(); i++ )
            {
                if( autoApplication.sCarBrands.get(i).id.equals(mCar.brandId) )
                {
                    mBrandPosition = i;
                }
            }
        }

        if( -1 == mFlagChangeAndAdd )
        {
            setSpinnerText("品牌");
            setMySpinnerText("系列");
        }
        else if( 0 == mFlagChangeAndAdd )
        {
            setSpinnerText(mCar.brandName);
            setMySpinnerText(mCar.modelName);
        }
    }

    /**
     * Each call looks the button up again and replaces its listener; mBrandPosition is read when
     * the button is clicked, not when the listener is set.
     */
    private void setSpinnerText(String string)
    {
        mBrandButton = (Button)findViewById(R.id.spinner_brand);
        mBrandButton.setText(string);
        // Opens the brand list with request code 1; the result is handled in the second case of
        // onActivityResult.
        mBrandButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext,BrandListActivity.class);
                intent.putExtra("position", mBrandPosition);
                startActivityForResult(intent, 1);

            }
        });
    }

    /**
     * Sets the series button text and click listener; the listener opens the series list with
     * request code 0.
     */
    private void setMySpinnerText(String string)
    {
        Print.println("setMySpinnerText(String string): ");
        Print.println(string);

        List<String> sList = new ArrayList<String>();
        sList.add(string);

        mSeriesButton = (Button)findViewById(R.id.spinner_series);
        mSeriesButton.setText(string);
        mSeriesButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // When neither a brand nor a series has been chosen, the picker receives -1
                // instead of the default index 0, and the field keeps -1 until a brand is picked.
                if( ((TextView)v).getText().toString().equalsIgnoreCase("系列")
                        && mBrandButton.getText().toString().equalsIgnoreCase("品牌") )
                {
                    mBrandPosition = -1;
                }
                Intent intent = new Intent(mContext,SeriesListActivity.class);
                intent.putExtra("position", mBrandPosition);
                startActivityForResult(intent, 0);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch( requestCode )
        {
        // The series picker returns its display text and id; if it returns the placeholder 系列,
        // both fields are set back to null, so validation reports the series as missing.
        case 0://子车系列
            switch( resultCode )
            {
            case Activity.RESULT_OK:
                // Assumes the picker sets result data whenever it returns RESULT_OK.
                bundle = data.getExtras();
                mSerieString = bundle.getString("childSeries");
                mSerieIdString = bundle.getString("seriesId");
                setMySpinnerText(mSerieString);
                if( mSerieString.equalsIgnoreCase("系列") )
                {
                    mSerieString = null;
                    mSerieIdString = null;
                }
                break;
            default:
                break;
            }
            break;
        case 1:
            switch( resultCode )
            {
            case Activity.RESULT_OK:
                bundle = data.getExtras();
                int position = bundle.getInt("position");
                String brandString = bundle.getString("brand");
                // A position of -1 means the brand was cleared: both buttons go back to their
                // placeholders and all four brand and series fields become null.
                if( -1 == position )
                {
                    setSpinnerText("品牌");
                    setMySpinnerText("系列");
                    mBrandPosition = 0;
                    mBrandString = null;
                    mBrandIdString = null;
                    mSerieString = null;
                    mSerieIdString = null;
                }
                else
                {
                    mBrandPosition = position;
                    mBrandString = brandString;
                    // The brand id is taken from the shared brand list at the returned index, so
                    // that list must still hold the entries the picker showed.
                    mBrandIdString = autoApplication.sCarBrands.get(position).id;
                    // The series is cleared because it belonged to the previous brand; the user
                    // must pick one again before validation passes.
                    mSerieString = null;
                    mSerieIdString = null;
                    setMySpinnerText("系列");
                    setSpinnerText(mBrandString);
                    Print.printf("mBrandPosition = %d%n",mBrandPosition);
                    Print.printf("position = %d%n",position);
                    Print.println("mBrandString = " + mBrandString);
                    Print.println("mSerieString = " + mSerieString);
                }
                break;
            }
            break;
        case 2:
            switch( resultCode )
            {
            case Activity.RESULT_OK:
                bundle = data.getExtras();
                // The returned area text replaces the button text, which later becomes the prefix
                // of the stored car number.
                mAreaButton.setText(bundle.getString("area"));
                break;
            }
            break;
        case 3:
            switch( resultCode )
            {
            case Activity.RESULT_OK:
                bundle = data.getExtras();
                // The month arrives zero-based, so 1 is added. Month 0 becomes "01" and month 9
                // becomes "10"; only year and month are kept, in the same yyyy-MM form as the
                // add-mode default.
                int month = bundle.getInt("month");
                int day = bundle.getInt("day");
                int year = bundle.getInt("year");
                String monthString = Integer.toString(month + 1);
                String dayString = Integer.toString(day);
                if( 10 > month + 1 )
                {
                    monthString = "0" + monthString;
                }
                if( 10 > day )
                {
                    dayString = "0" + dayString;
                }
                mBuyDateString = String.valueOf(year) + "-" + monthString;
                mBuyCarYMDEditText.setText(String.valueOf(year) + "-" + monthString);

                break;
            }
            break;
        case REQUESTCODE_YZM://这个是验证码
            switch( resultCode )
            {
            case Activity.RESULT_OK:
                // The verification screen returns the typed code and a session cookie, which are
                // submitted together.
                bundle = data.getExtras();
                String yzmString = bundle.getString("veriCodeValue");
                String JSessionID = bundle.getString("cookieValue");
                submitBJYZM(JSessionID, yzmString);
                break;
            default:
                // Cancelling the verification step still finishes with RESULT_OK, because the car
                // was already saved on the server, but no violation query is made.
                goBack();
                break;
            }
            break;
        }
    }

    //创建编辑框
    private void createEditText()
    {
        // Every new car starts with the first area abbreviation; in edit mode the stored number
        // may replace it below.
        mAreaButton = (Button)findViewById(R.id.spinner_area);
        mAreaButton.setText(CarAreaActivity.mCarAreaAbbreviationStrings[0]);
        mAreaButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
            }
        });

        mBuyCarYMDEditText = (MyEditTextOnClick)findViewById(R.id.buyCarYMDEditText);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be changed through
        // the picker, which gets the current text as its start value.
        mBuyCarYMDEditText.setInputType(InputType.TYPE_NULL);
        mBuyCarYMDEditText.setOnTouchEvent(new OnClickListenerable()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(EditCarActivity.this, CustomDatePickerActivity.class);
                intent.putExtra("ymd", mBuyCarYMDEditText.getText().toString());
                intent.putExtra("titleString", getString(R.string.buycarymdtitle));

                startActivityForResult(intent,3);//3代表购车年月选择
            }
        });

        mEngineNumEditText = (EditText)findViewById(R.id.engineNumEditText);
        // Runs both when the field gains focus and when it loses focus, rewriting the text in
        // upper case each time.
        mEngineNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String string = ((EditText)v).getText().toString().toUpperCase();
                ((EditText)v).setText(string);
            }
        });

        mCarNumEditText = (EditText)findViewById(R.id.carNumEditText);

        mCarNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                String string = ((EditText)v).getText().toString().toUpperCase();
                ((EditText)v).setText(string);


            }
        });
        mCarDistinguishCodeEditText = (EditText)findViewById(R.id.carDistinguishCodeEditText);

        // In edit mode the stored number is split: if its first character is Chinese according to
        // isCN, that character goes to the area button and the rest to the number field; otherwise
        // the whole number goes to the field.
        if( mFlagChangeAndAdd == 0 )
        {
            mBuyCarYMDEditText.setText(mCar.buyDate);
            mEngineNumEditText.setText(mCar.engineNum);
            // Numbers of one character or less are handled separately so substring(1) is never
            // applied to them.
            if( mCar.carNum.length() <= 1 )
            {
                if( 1 == mCar.carNum.length() )
                {
                    if( MyStringUtils.createMyStringUtil().isCN(mCar.carNum.substring(0, 1)) )
                    {
                        mAreaButton.setText(mCar.carNum.substring(0, 1));
                        mCarNumEditText.setText("");
                    }
                    else
                    {
                        mCarNumEditText.setText(mCar.carNum);
                    }
                }
                else//非法carNum
                {
                    if( 0 == mCar.carNum.length() )
                    {
                        mCarNumEditText.setText("");
                    }
                }
            }
            else
            {

                // For example, a seven-character number with a Chinese first character shows that
                // character on the button and the remaining six in the field, which then passes
                // the six-character check.
                if( MyStringUtils.createMyStringUtil().isCN(mCar.carNum.substring(0, 1)) )
                {
                    mAreaButton.setText(mCar.carNum.substring(0, 1));
                    mCarNumEditText.setText(mCar.carNum.substring(1));
                }
                else
                {
                    mCarNumEditText.setText(mCar.carNum);
                }
            }
            mCarDistinguishCodeEditText.setText(mCar.carDistinguishCode);
            // The picked values start equal to the stored ones, so changeCarInfo can detect that
            // nothing changed and save only what the user actually picked again.
            mBrandIdString = new String(mCar.brandId);
            mBrandString = new String(mCar.brandName);
            mSerieIdString = new String(mCar.modelId);
            mSerieString = new String(mCar.modelName);
            mBuyDateString = new String(mCar.buyDate);
            //光标始终在末端
            Selection.setSelection(mCarNumEditText.getText(),mCarNumEditText.getText().length());
            Selection.setSelection(mEngineNumEditText.getText(),mEngineNumEditText.getText().length());
            Selection.setSelection(mCarDistinguishCodeEditText.getText(),mCarDistinguishCodeEditText.getText().length());
        }
        else
        {
            mAreaButton.setText(CarAreaActivity.mCarAreaAbbreviationStrings[0]);
            // Add mode defaults the purchase month to the current month in yyyy-MM form.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
            Date curDate = new Date(System.currentTimeMillis());
            mBuyDateString = formatter.format(curDate);
            mBuyCarYMDEditText.setText(mBuyDateString);
        }
    }

    /**
     * Created while the activity is constructed, on the main thread, so network callbacks and the
     * OK button post here to run UI work and the save methods on that thread. Codes 0 and 1 run
     * addCarInfo and changeCarInfo, 2 hides the wait dialog and shows an alert, 3 shows a
     * one-button dialog, and 4 shows a long toast; the message text travels in msg.obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg)
        {
            switch( msg.what )
            {
            case CHANGE_CAR_INFO:
                addCarInfo();
                break;
            case 1:
                changeCarInfo();
                break;
            case 2:
                mStateAlert.hidenWaitDialog();
                mStateAlert.showAlert((String)msg.obj);
                break;
            case 3:
                new CustomDialogActivity(EditCarActivity.this, EditCarActivity.this.getString(R.string.tips),
                (String)msg.obj, CustomDialogActivity.CustomDialogModel.OK_BUTTON,
                new OnClickListenerable() {
                    @Override
                    public void onClick(View v) {
                    }
                }, null).show();
                break;
            case 4:
                CustomToast.makeText(EditCarActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    private void addCarInfo()
    {
        // Copies the picked values into mCar; checkAddCarInfo has already made sure the brand and
        // series names are not null.
        mCar.brandName = mBrandString;
        mCar.brandId = mBrandIdString;
        mCar.modelName = mSerieString;
        mCar.modelId = mSerieIdString;

        mCar.buyDate = mBuyDateString;
        mCar.engineNum = mEngineNumEditText.getText().toString();
        // The stored number is the area text followed by the typed characters, for example one
        // area character plus six letters or digits gives a seven-character number.
        mCar.carNum = mAreaButton.getText().toString() + mCarNumEditText.getText().toString();
        //add carDistinguish processing
        mCar.carDistinguishCode = mCarDistinguishCodeEditText.getText().toString();
        // Starts from "11" and is replaced by the entry in mProvinceMap for the current area text,
        // when the map has one.
        String sf = "11";
        String key = autoApplication.mProvinceMap.get(mAreaButton.getText().toString());
        if (key != null) {
            sf = key;
        }
        // ext packs comma-separated key=value pairs; both carno_hphm and carNum hold only the
        // typed part without the area prefix, and the other keys hold fixed values.
        mCar.ext = "carno_hphm=" + mCarNumEditText.getText().toString()
                   + ",fdjh=" + mEngineNumEditText.getText().toString()
                   + ",carNum=" + mCarNumEditText.getText().toString()
                   + ",yzm=" +"532xe"
                   + ",sf=" + sf
                   + ",hpzl="+ "02" //Default
                   + ",methodvalue=" + "1"
                   +",citycode=" + "110000";

        // The wait dialog stays up until goBack or handler code 2 hides it.
        mStateAlert.showWaitDialog(getResString(R.string.progress_text));
        ClientSession.getInstance().asynGetResponse(new AdminCarRequest(0,mCar), new IResponseListener()
        {

            @Override
            public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
            {
                AdminCarResponse adminCarResponse = (AdminCarResponse)response;
                // The server returns the new car's id, which is set before the car is put into the
                // shared list.
                mCar.id = adminCarResponse.carID;
                Message message = mHandler.obtainMessage(4,getString(R.string.add_car_succeed));
                mHandler.sendMessage(message);
                // Inserted at index 0, so the new car is first in the list; later violation
                // results find it by its number through getCarByNum.
                autoApplication.sCarArrayList.add(0, mCar);

                mSearchCar = mCar;
                // The save is already done at this point; the verification and violation steps
                // only add records to the saved car.
                getYZM();
            }
        }, new IErrorListener()
        {

            @Override
            public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable currentThread)
            {
                // Shows the server's description when it has one, otherwise a generic network
                // error; a null error response leaves the wait dialog showing.
                if( errorResponse != null )
                {
                    if( errorResponse.getErrorDesc() != null && !errorResponse.getErrorDesc().equals("") )
                    {
                        Message message = mHandler.obtainMessage(2,errorResponse.getErrorDesc());
                        mHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = mHandler.obtainMessage(2,getResString(R.string.err_net));
                        mHandler.sendMessage(message);
                    }
                }
            }
        }, null);
    }

    /**
     * Opens the verification-code screen with the captcha image address; the code comes back in
     * onActivityResult under REQUESTCODE_YZM.
     */
    private void getYZM(){
        Intent intent = new Intent(mContext,VerificationCodeActivity.class);
        intent.putExtra("imgurl", "http://sslk.bjjtgl.gov.cn/jgjww/jcaptcha");
        ((Activity)mContext).startActivityForResult(intent, REQUESTCODE_YZM);

    }
    private void submitBJYZM(String sessionId, String verifyCode){
        // Copied into a final local so both callbacks and the violation query use this car even if
        // mSearchCar is later replaced.
        final Car car = mSearchCar;
        SubmitBJYZMRequest sRequest = new SubmitBJYZMRequest(car.carNum,
                car.engineNum, sessionId, verifyCode);

        // Success and a non-null error both go on to the violation query, so a failed submission
        // still ends with a query and goBack.
        ClientSession.getInstance().asynGetResponse(sRequest,
                new IResponseListener() {

                    @Override
                    public void onResponse(BaseHttpResponse arg0,BaseHttpRequest arg1,ControlRunnable arg2) {
                        Log.e("SubmitBJYZM", "SubmitBJYZM success");
                        queryPeccanyFromCache(car);
                    }
                }, new IErrorListener() {

                    @Override
                    public void onError(ErrorResponse arg0,BaseHttpRequest arg1, ControlRunnable arg2) {
                        if(arg0 != null){
                            Log.e("SubmitBJYZM", "SubmitBJYZM fail");
                            queryPeccanyFromCache(car);
                        }
                    }
                });
    }

    /**
     * Queries violation records for the car by number and engine number; the response type depends
     * on the request's where field, and goBack runs once the result has been stored.
     */
    private void queryPeccanyFromCache(Car car){
        PeccanyQueryFromCacheRequest peccanyQueryRequest = new PeccanyQueryFromCacheRequest(1,car.carNum,car.engineNum);

        ClientSession.getInstance().asynGetResponse(peccanyQueryRequest,
                new IResponseListener() {

                    @Override
                    public void onResponse(BaseHttpResponse response,BaseHttpRequest request, ControlRunnable currentThread) {

                        PeccanyQueryFromCacheRequest pQueryRequest = (PeccanyQueryFromCacheRequest)request;

                        // A where of 0 gives a PeccanyQueryResponse, any other value a
                        // GetPeccanyFromBJResponse; both branches store the list and count the
                        // same way.
                        if(pQueryRequest.where==0){
                            PeccanyQueryResponse peccanyQueryResponse = (PeccanyQueryResponse) response;

                            ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;

                            // The record is found again by car number in the shared list, so it
                            // updates the inserted car in add mode and the replaced element in
                            // edit mode.
                            autoApplication.getCarByNum(pQueryRequest.carNum).peccancyList = peccanyList;
                            autoApplication.getCarByNum(pQueryRequest.carNum).peccanyNum = peccanyList.size();

                            // isLoadFromServer is only ever set to true here, when the result did
                            // not come from the cache; a cached result leaves the earlier value.
                            if(!peccanyQueryResponse.isGetFromCache){
                                autoApplication.getCarByNum(pQueryRequest.carNum).isLoadFromServer = true;
                            }
                        }else{
                            GetPeccanyFromBJResponse peccanyQueryResponse = (GetPeccanyFromBJResponse) response;

                            ArrayList<Peccancy> peccanyList = peccanyQueryResponse.peccanyList;

                            autoApplication.getCarByNum(pQueryRequest.carNum).peccancyList = peccanyList;
                            autoApplication.getCarByNum(pQueryRequest.carNum).peccanyNum = peccanyList.size();

                            if(!peccanyQueryResponse.isGetFromCache){
                                autoApplication.getCarByNum(pQueryRequest.carNum).isLoadFromServer = true;
                            }
                        }

                        goBack();
                    }
                }, new IErrorListener() {

                    @Override
                    public void onError(ErrorResponse errorResponse,BaseHttpRequest request,ControlRunnable currentThread) {
                        if (errorResponse != null) {
                            // For error type 100005 the car gets an empty list and a count of 0;
                            // any other non-null error leaves its records as they were. Both cases
                            // go back.
                            if(errorResponse.getErrorType() == 100005){
                                PeccanyQueryFromCacheRequest pQueryRequest = (PeccanyQueryFromCacheRequest)request;

                                autoApplication.getCarByNum(pQueryRequest.carNum).peccancyList = new ArrayList<Peccancy>();
                                autoApplication.getCarByNum(pQueryRequest.carNum).peccanyNum = 0;
                            }
                            goBack();
                        }
                    }
                }, null);
    }

    /**
     * Hides the wait dialog and finishes with RESULT_OK; the add mode result carries no extras,
     * while the edit mode result carries the list index and updated=true.
     */
    private void goBack(){
        mStateAlert.hidenWaitDialog();
        if(mFlagChangeAndAdd == -1){
            Print.println("(mFlagChangeAndAdd == -1)");
            Intent intentOkIntent = new Intent();
            setResult(RESULT_OK, intentOkIntent);
            finish();
        }else{
            Print.println("(mFlagChangeAndAdd != -1)");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("posi", mPosi);
            bundle.putBoolean("updated", true);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds a new Car from the form instead of changing the stored one, so the shared list only
     * changes after the server accepts the edit.
     */
    private void changeCarInfo()
    {
        final Car car;
        car = new Car();
        // Keeps the stored car's server id so the request updates that car rather than creating
        // one.
        car.id = autoApplication.sCarArrayList.get(mPosi).id;
        car.brandId = new String(mBrandIdString);
        car.brandName = new String(mBrandString);
        car.modelId = new String(mSerieIdString);
        car.modelName = new String(mSerieString);
        car.engineNum = new String(mEngineNumEditText.getText().toString());
        car.carNum = new String(mAreaButton.getText().toString() + mCarNumEditText.getText().toString());
        // An empty identification code is stored as null. The unchanged-check treats null as
        // matching only an empty or null stored code.
        car.carDistinguishCode = (mCarDistinguishCodeEditText.getText().toString().length() == 0) ? null : new String(mCarDistinguishCodeEditText
                .getText().toString());

        car.buyDate = new String(mBuyDateString);

        // Same province derivation as in addCarInfo: "11" unless mProvinceMap has an entry for the
        // area text.
        String sf = "11";
        String key = autoApplication.mProvinceMap.get(mAreaButton.getText().toString());
        if (key != null) {
            sf = key;
        }
        car.ext = "carno_hphm=" + mCarNumEditText.getText().toString()
                   + ",fdjh=" + mEngineNumEditText.getText().toString()
                   + ",carNum=" + mCarNumEditText.getText().toString()
                   + ",yzm=" +"532xe"
                   + ",sf=" + sf
                   + ",hpzl="+ "02" //Default
                   + ",methodvalue=" + "1"
                   +",citycode=" + "110000";
        Print.println("car.carNum = " + car.carNum);
        Print.println("autoApplication.sCarArrayList.get(mPosi).carNum = " + autoApplication.sCarArrayList.get(mPosi).carNum);
        // When every field matches the stored car, the activity finishes with the same result as
        // after a save and sends no request. A null carDistinguishCode matches only an empty or
        // null stored code. ext is
        // compared too, so a stored ext in any other form always triggers a save.
        if( car.brandId.equals(autoApplication.sCarArrayList.get(mPosi).brandId)
            && car.brandName.equals(autoApplication.sCarArrayList.get(mPosi).brandName)
            && car.modelId.equals(autoApplication.sCarArrayList.get(mPosi).modelId)
            && car.modelName.equals(autoApplication.sCarArrayList.get(mPosi).modelName)
            && car.engineNum.equals(autoApplication.sCarArrayList.get(mPosi).engineNum)
            && car.carNum.equals(autoApplication.sCarArrayList.get(mPosi).carNum)
            && car.buyDate.equals(autoApplication.sCarArrayList.get(mPosi).buyDate)
            && (car.carDistinguishCode == null
                ? (autoApplication.sCarArrayList.get(mPosi).carDistinguishCode == null || autoApplication.sCarArrayList.get(mPosi).carDistinguishCode.length() == 0)
                : car.carDistinguishCode.equals(autoApplication.sCarArrayList.get(mPosi).carDistinguishCode))
            && car.ext.equals(autoApplication.sCarArrayList.get(mPosi).ext))
        {
            Print.println("car.equals(mCar)");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("posi", mPosi);
            bundle.putBoolean("updated", true);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            mStateAlert.showWaitDialog(getResString(R.string.progress_text));
            ClientSession.getInstance().asynGetResponse(new AdminCarRequest(1, car), new IResponseListener()
            {

                @Override
                public void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable currentThread)
                {

                    // Clears the bitmap on the new Car before it replaces the stored element at
                    // mPosi.
                    car.modelBitmap = null;
                    autoApplication.sCarArrayList.set(mPosi, car);

                    Message message = mHandler.obtainMessage(4,getString(R.string.change_car_succeed));
                    mHandler.sendMessage(message);

                    // The verification and violation steps run for the edited values, such as a
                    // changed number or engine number.
                    mSearchCar = car;
                    getYZM();
                }
            }, new IErrorListener()
            {

                @Override
                public void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable currentThread)
                {
                    // Shows the server's description when it has one, otherwise a generic network
                    // error, through handler code 2, which also hides the wait dialog.
                    if( errorResponse != null )
                    {
                        if( errorResponse.getErrorDesc() != null && !errorResponse.getErrorDesc().equals("") )
                        {
                            Message message = mHandler.obtainMessage(2,errorResponse.getErrorDesc());
                            mHandler.sendMessage(message);
                        }
                        else
                        {
                            Message message = mHandler.obtainMessage(2,getResString(R.string.err_net));
                            mHandler.sendMessage(message);
                        }
                    }
                }
            }, null);
        }
    }

    private void setAddCarNavBar()
    {
        mAddCarNavBar = (OkCancelNavBar)findViewById(R.id.ok_cancel_nav_bar);
        mAddCarNavBar.setOnClickListener(new OnClickListenerable()
        {

            @Override
            public void onClick(View v)
            {
                // Moving focus to the nav bar takes it away from any edit field, which runs that
                // field's upper-case listener before the values are read.
                mAddCarNavBar.setFocusable(true);
                mAddCarNavBar.setFocusableInTouchMode(true);
                mAddCarNavBar.requestFocus();

                switch( v.getId() )
                {
                case R.id.okButton:
                    // Validation runs at once; the save is posted to mHandler and runs after this
                    // click has been handled.
                    if( -1 == mFlagChangeAndAdd )
                    {
                        if( checkAddCarInfo() )
                            mHandler.sendEmptyMessage(CHANGE_CAR_INFO);
                    }
                    else if( 0 == mFlagChangeAndAdd )
                    {
                        if( checkAddCarInfo() )
                            mHandler.sendEmptyMessage(1);
                    }
                    break;
                case R.id.cancelButton:
                    // Finishing without setResult returns the platform default of RESULT_CANCELED
                    // to the caller.
                    finish();
                    break;
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first one that fails, showing its
     * message through handler code 3 and returning false. The identification code is not checked,
     * and the number is checked without its area prefix.
     */
    private boolean checkAddCarInfo()
    {
        if( mBuyCarYMDEditText.getText().toString().length() == 0 )
        {
            Message message = mHandler.obtainMessage(3,getString(R.string.carinfono));
            mHandler.sendMessage(message);
        }
        else if( mBrandString == null )
        {
            Message message = mHandler.obtainMessage(3,"品牌不能为空");
            mHandler.sendMessage(message);
        }
        else if( mSerieString == null )
        {
            Message message = mHandler.obtainMessage(3,"系列不能为空");
            mHandler.sendMessage(message);
        }
        else if( mCarNumEditText.getText().toString().length() == 0 )
        {
            Message message = mHandler.obtainMessage(3,getString(R.string.car_num_imperfect));
            mHandler.sendMessage(message);
        }
        else
            if( mEngineNumEditText.getText().toString().length() == 0 )
            {
                Message message = mHandler.obtainMessage(3,getString(R.string.engine_num_imperfect));
                mHandler.sendMessage(message);
            }
            else
                if( !matche(mCarNumEditText.getText().toString()) )
                {
                    Message message = mHandler.obtainMessage(3,"车牌号必须为字母和数字");
                    mHandler.sendMessage(message);
                }
                else
                    if( !matche(mEngineNumEditText.getText().toString()) )
                    {
                        Message message = mHandler.obtainMessage(3,"发动机号必须为字母和数字");
                        mHandler.sendMessage(message);
                    }
                    else
                        if( 6 != mCarNumEditText.getText().toString().length() )
                        {
                            Message message = mHandler.obtainMessage(3,"请检查您所填写车牌号的位数");
                            mHandler.sendMessage(message);
                        }
                        else
                        {
                            return true;
                        }

        return false;
    }

    /**
     * String.matches must match the whole string, so this accepts one or more ASCII letters or
     * digits in either case: "ab12" passes, while "AB-12" and the empty string fail.
     */
    private boolean matche(String carNumString)
    {
        if( carNumString.matches("^[A-Z0-9a-z]+") )
            return true;
        return false;
    }

    public void onClickSpinner(View v)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts the analytics session for this screen; it pairs with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends the analytics session started in onResume.
        MobclickAgent.onPause(this);
    }
}
