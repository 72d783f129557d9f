/*
 * A dialog showing three days of weather (today, +1 day, +2 days) from the list held in
 * AutoApplication.sWeather. Every constructor runs init, which drops the title bar, inflates the
 * layout, binds the views and at once fills them through setWeatherData, so the list must be
 * filled before the dialog is built, and later changes to it are not shown. For each day a lookup
 * formats the target date as yyyy-MM-dd and picks a matching Weather through ToolUtil.compareDate.
 * A match fills date, icon, description, wind and temperature; no match blanks the row and shows
 * the w99 image.
 */
package com.sohu.auto.sinhelper.modules.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.auto.debug.Print;
import com.sohu.auto.framework.utils.DateUtil;
import com.sohu.auto.sinhelper.AutoApplication;
import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Weather;
import com.sohu.auto.sinhelper.modules.home.view.HelperView;
import com.sohu.auto.sinhelper.protocol.ProtocolDef;
import com.sohu.auto.sinhelper.utils.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherDetailsDialog extends Dialog {
    private Context mContext;
    private TextView mTodayDateTextView;
    private TextView mTomorrowDateTextView;
    /**
     * Views for the +2 day row, the date that getHoutianWeather looks up.
     */
    private TextView mHoutianDateTextView;

    // /////////今天的天气
    private ImageView mTodayWeatherImageView;
    private TextView mTodayweatherDescribeTextView;
    private TextView mTodayWeatherWindDescribeTextView;
    private TextView mTodayWeatherTDescribeTextView;

    // //////////////明天的天气
    private ImageView mTomorrowWeatherImageView;
    private TextView mTomorrowweatherDescribeTextView;
    private TextView mTomorrowWeatherWindDescribeTextView;
    private TextView mTomorrowWeatherTDescribeTextView;

    // /////////后天天气UI
    private ImageView mHoutianImageView;
    private TextView mHoutianDescribeTextView;
    private TextView mHoutianWindDescribeTextView;
    private TextView mHoutianTDescribeTextView;

    // ///////////AutoApplication
    private AutoApplication mmAutoApplication;
    private Button mCancelButton;

    public WeatherDetailsDialog(Context context) {
        super(context);
        init(context);
    }

    public WeatherDetailsDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected WeatherDetailsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Order matters: requestWindowFeature must run before setContentView, the findViewById calls
     * need the content set, and setWeatherData must come last because it writes to all the view
     * fields.
     */
    private void init(Context context) {
        mContext = context;
        mmAutoApplication = (AutoApplication) context.getApplicationContext();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams winLayoutParams = getWindow().getAttributes();
        // Sets the window's vertical offset to -5dp, converted to pixels by ToolUtil.dipToPx, on
        // the attributes object returned by getWindow.
        winLayoutParams.y = ToolUtil.dipToPx(mContext, -5);
        Print.println("x : " + winLayoutParams.x);
        Print.println("y : " + winLayoutParams.y);
        setContentView(R.layout.dialog_weather_details);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // cancel rather than dismiss, so an OnCancelListener passed to the protected
                // constructor is called before the dialog closes.
                WeatherDetailsDialog.this.cancel();

            }
        });

        // 今天的天气UI
        mTodayDateTextView = (TextView) findViewById(R.id.todayDateTextView);
        mTodayWeatherImageView = (ImageView) findViewById(R.id.todayWeatherImageView);
        mTodayweatherDescribeTextView = (TextView) findViewById(R.id.todayweatherDescribeTextView);
        mTodayWeatherWindDescribeTextView = (TextView) findViewById(R.id.todayWeatherWindDescribeTextView);
        mTodayWeatherTDescribeTextView = (TextView) findViewById(R.id.todayWeatherTDescribeTextView);

        // 明天的天气UI
        mTomorrowDateTextView = (TextView) findViewById(R.id.tomorrowDateTextView);

        mTomorrowWeatherImageView = (ImageView) findViewById(R.id.tomorrowWeatherImageView);
        mTomorrowweatherDescribeTextView = (TextView) findViewById(R.id.tomorrowweatherDescribeTextView);
        mTomorrowWeatherWindDescribeTextView = (TextView) findViewById(R.id.tomorrowWeatherWindDescribeTextView);
        mTomorrowWeatherTDescribeTextView = (TextView) findViewById(R.id.tomorrowWeatherTDescribeTextView);

        mHoutianDateTextView = (TextView) findViewById(R.id.houtianDateTextView);

        mHoutianImageView = (ImageView) findViewById(R.id.houtianImageView);
        mHoutianDescribeTextView = (TextView) findViewById(R.id.houtianDescribeTextView);
        mHoutianWindDescribeTextView = (TextView) findViewById(R.id.houtianWindDescribeTextView);
        mHoutianTDescribeTextView = (TextView) findViewById(R.id.houtianTDescribeTextView);
        setWeatherData();

    }

    /**
     * A static factory that only calls the theme constructor, so the dialog is already filled when
     * it returns.
     */
    public static WeatherDetailsDialog getWeatherDetailsDialog(Context context, int theme) {
        return new WeatherDetailsDialog(context, theme);
    }

    private void setWeatherData() {
        // A null or empty list skips all lookups and blanks all three rows.
        if (mmAutoApplication.sWeather == null || mmAutoApplication.sWeather.size() == 0) {
            getWeatherFail();
            return;
        } else {

            // The three day blocks share one try, so an exception in one (for example from
            // setWeatherImage or DateUtil.weekday) is printed and leaves that row and the later
            // rows as the layout left them.
            try {

                // 今天天气
                Weather tWeather = getTodayWeather();
                if (tWeather != null) {
                    mTodayDateTextView.setText(tWeather.date + " " + DateUtil.weekday(tWeather.date));
                    // Finds the same view init already bound; the field keeps pointing at that
                    // view.
                    mTodayWeatherImageView = (ImageView) findViewById(R.id.todayWeatherImageView);
                    mTodayWeatherImageView.setImageResource(setWeatherImage(tWeather,
                            HelperView.WEATH_IMAGE_INTEGERS));
                    mTodayweatherDescribeTextView.setText(tWeather.weatherDesc);
                    // Direction and power are joined with no separator. Temperature reads low~high
                    // with ℃, e.g. 3 and 12 give "3~12℃".
                    mTodayWeatherWindDescribeTextView.setText(tWeather.windDirection + tWeather.windPower);
                    mTodayWeatherTDescribeTextView.setText(tWeather.temperatureLow + "~" + tWeather.temperatureHigh
                            + "℃");

                } else {
                    getTodayWeatherFail();
                }

                // 明天的天气
                Weather tomorrowWeather = getTomorrowWeather();
                if (tomorrowWeather != null) {
                    mTomorrowDateTextView.setText(tomorrowWeather.date + " "
                            + DateUtil.weekday(tomorrowWeather.date));
                    mTomorrowWeatherImageView = (ImageView) findViewById(R.id.tomorrowWeatherImageView);
                    mTomorrowWeatherImageView.setImageResource(setWeatherImage(tomorrowWeather,
                            HelperView.WEATH_IMAGE_INTEGERS));
                    mTomorrowweatherDescribeTextView.setText(tomorrowWeather.weatherDesc);
                    mTomorrowWeatherWindDescribeTextView.setText(tomorrowWeather.windDirection
                            + tomorrowWeather.windPower);
                    mTomorrowWeatherTDescribeTextView.setText(tomorrowWeather.temperatureLow + "~"
                            + tomorrowWeather.temperatureHigh + "℃");

                } else {
                    getTomorrowWeatherFail();

                }

                // 后天的天气
                Weather houtianWeather = getHoutianWeather();
                if (houtianWeather != null) {
                    mHoutianDateTextView.setText(houtianWeather.date + " " + DateUtil.weekday(houtianWeather.date));
                    mHoutianImageView = (ImageView) findViewById(R.id.houtianImageView);
                    mHoutianImageView
                            .setImageResource(setWeatherImage(houtianWeather, HelperView.WEATH_IMAGE_INTEGERS));
                    mHoutianDescribeTextView.setText(houtianWeather.weatherDesc);
                    mHoutianWindDescribeTextView.setText(houtianWeather.windDirection + houtianWeather.windPower);
                    mHoutianTDescribeTextView.setText(houtianWeather.temperatureLow + "~"
                            + houtianWeather.temperatureHigh + "℃");

                } else {
                    getHoutianWeatherFail();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Blanks every text in the row and shows the fixed w99 image, so the row still has an icon.
     */
    private void getTodayWeatherFail() {
        mTodayDateTextView.setText("");
        mTodayWeatherImageView.setImageResource(R.drawable.w99);
        mTodayweatherDescribeTextView.setText("");
        mTodayWeatherWindDescribeTextView.setText("");
        mTodayWeatherTDescribeTextView.setText("");

    }

    private void getTomorrowWeatherFail() {
        mTomorrowDateTextView.setText("");
        mTomorrowWeatherImageView.setImageResource(R.drawable.w99);
        mTomorrowweatherDescribeTextView.setText("");
        mTomorrowWeatherWindDescribeTextView.setText("");
        mTomorrowWeatherTDescribeTextView.setText("");

    }

    private void getHoutianWeatherFail() {
        mHoutianDateTextView.setText("");
        mHoutianImageView.setImageResource(R.drawable.w99);
        mHoutianDescribeTextView.setText("");
        mHoutianWindDescribeTextView.setText("");
        mHoutianTDescribeTextView.setText("");

    }

    /**
     * Used only when there is no weather list at all; each day also has its own blanking method
     * for a missing match.
     */
    private void getWeatherFail() {
        Print.println("getWeatherFail");
        getTodayWeatherFail();
        getTomorrowWeatherFail();
        getHoutianWeatherFail();

    }

    /**
     * Formats the current time in the default time zone as yyyy-MM-dd and scans the whole list.
     * The loop does not stop at a match, so when several entries compare equal the last one wins;
     * null means none matched.
     */
    private Weather getTodayWeather() {
        Weather tempWeather = null;
        List<Weather> weathers = mmAutoApplication.sWeather;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String date = formatter.format(curDate);
        date.split("-");
        for (Weather weather : weathers) {
            int c = ToolUtil.compareDate(date, weather.date);
            // A compareDate result of 0 is taken as the same day; the other results are ignored
            // here.
            if (c == 0) {
                tempWeather = weather;
            }
        }
        return tempWeather;
    }

    private Weather getTomorrowWeather() {
        Weather tempWeather = null;
        List<Weather> weathers = mmAutoApplication.sWeather;
        // Calendar.add rolls over months and years, e.g. Jan 31 plus one day gives Feb 1.
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, +1);
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);// 这个比较特别，因为一月到十二月是0-11，所以计算下一个月还是0-11，这点要特别记住
        int day = ca.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        new Date(System.currentTimeMillis());

        // The Date(int,int,int) constructor expects the year minus 1900. year % 1900 equals that
        // for years 1900 to 3799, e.g. 2024 % 1900 = 124, which gives 2024. The month is 0-based
        // in both Calendar and Date, so it is passed through unchanged.
        Date tempDate = new Date(year % 1900, month, day);// 构造一个日期
        String date = formatter.format(tempDate);
        Print.println("date : " + date);
        // As in getTodayWeather, the scan runs to the end, so the last matching entry is returned,
        // or null if none match.
        for (Weather weather : weathers) {
            int c = ToolUtil.compareDate(date, weather.date);
            if (c == 0) {
                tempWeather = weather;
            }
        }
        return tempWeather;
    }

    private Weather getHoutianWeather() {
        Weather tempWeather = null;
        List<Weather> weathers = mmAutoApplication.sWeather;
        Calendar ca = Calendar.getInstance();
        // Same lookup as getTomorrowWeather but two days ahead, e.g. Dec 31 gives Jan 2 of the
        // next year.
        ca.add(Calendar.DATE, +2);
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);// 这个比较特别，因为一月到十二月是0-11，所以计算下一个月还是0-11，这点要特别记住
        int day = ca.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        new Date(System.currentTimeMillis());

        // Same year offset as in getTomorrowWeather: year % 1900 gives the years-since-1900 value
        // that the constructor expects.
        Date tempDate = new Date(year % 1900, month, day);// 构造一个日期
        String date = formatter.format(tempDate);
        Print.println("date : " + date);
        for (Weather weather : weathers) {
            int c = ToolUtil.compareDate(date, weather.date);
            if (c == 0) {
                tempWeather = weather;
            }
        }
        return tempWeather;
    }

    /**
     * Gathers the entries whose compareDate result against the given date is -1 or 0. It returns
     * the first label only if every gathered entry's weatherSymbol equals some
     * ProtocolDef.NO_WEATHER string, and the second label otherwise. With nothing gathered, or an
     * empty NO_WEATHER, the flag stays true. A null list or any exception returns null.
     */
    private String washCar(String date) {

        try {
            List<Weather> weathers = mmAutoApplication.sWeather;
            if (weathers != null) {
                List<Weather> tWeathers = new ArrayList<Weather>();
                for (Weather weather : weathers) {
                    int c = ToolUtil.compareDate(date, weather.date);
                    if (c == -1 || c == 0) {
                        tWeathers.add(weather);
                    }
                }

                boolean isBefit = true;
                for (Weather weather : tWeathers) {
                    // A match sets the flag to true and leaves the inner loop at once, so the flag
                    // ends false only when no string matched; that false then stops the outer
                    // loop.
                    for (String noWeather : ProtocolDef.NO_WEATHER) {

                        if (weather.weatherSymbol.equals(noWeather)) {
                            isBefit = true;
                            break;
                        } else {

                            isBefit = false;
                        }
                    }
                    if (isBefit == false) {
                        break;
                    }

                }

                return isBefit ? "适宜洗车" : "不适宜洗车";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Compares the first two characters of weatherSymbol with each WEATHER_KEY_STRINGS entry and
     * returns the image at the same index. If no key matches, it returns the array's last element
     * as the default. A symbol shorter than two characters throws StringIndexOutOfBoundsException,
     * which setWeatherData's try catches.
     */
    private int setWeatherImage(Weather w, Integer[] weahtherImageIntegers) {
        for (int i = 0; i < HelperView.WEATHER_KEY_STRINGS.length; i++) {
            if (HelperView.WEATHER_KEY_STRINGS[i].equals(w.weatherSymbol.substring(0, 2))) {

                return weahtherImageIntegers[i];
            }
        }
        return weahtherImageIntegers[weahtherImageIntegers.length - 1];
    }
}
