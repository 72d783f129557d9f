/*
 * Holds the app-wide state: onCreate registers the instance, starts the client session with this
 * object as its network listener, fixes the device id, keys settings by user or device, loads one
 * Subject per INBOX_CID and maps plate abbreviations to province codes. initCity fills the
 * province and city lists separately and must run before they are read. getConnectivityManager and
 * getCurrentAPN answer the session's network queries.
 */
package com.sohu.auto.sinhelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.sohu.auto.framework.img.cache.ImageCache;
import com.sohu.auto.framework.include.APN;
import com.sohu.auto.framework.net.ClientSession;
import com.sohu.auto.framework.net.INetConnectionListener;
import com.sohu.auto.framework.utils.ConfigManager;
import com.sohu.auto.sinhelper.database.MessageDB;
import com.sohu.auto.sinhelper.entitys.AccountSum;
import com.sohu.auto.sinhelper.entitys.Car;
import com.sohu.auto.sinhelper.entitys.CarBrand;
import com.sohu.auto.sinhelper.entitys.City;
import com.sohu.auto.sinhelper.entitys.LimitInfo;
import com.sohu.auto.sinhelper.entitys.Recommand;
import com.sohu.auto.sinhelper.entitys.Subject;
import com.sohu.auto.sinhelper.entitys.User;
import com.sohu.auto.sinhelper.entitys.Weather;
import com.sohu.auto.sinhelper.modules.carbarn.CarAreaActivity;
import com.sohu.auto.sinhelper.service.INoticeMessage;
import com.sohu.auto.sinhelper.service.UpdateMessageService;
import com.sohu.auto.sinhelper.utils.SettingsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 程序对象: 保存登录用户, 车库, 栏目消息等全局数据, 并为网络会话提供网络状态.
 */
public class AutoApplication extends Application implements INetConnectionListener {
	/** 栏目: 0 用车贴士, 1 重要通知(收件箱), 2 服务优惠 */
	public static String[] INBOX_CID = { "29", "7", "8" };

	/** 没有设备号时使用的设备号 */
	private static final String DEFAULT_IMEI = "000000000000000";
	/** 车牌省份的 sf 编码, 与 CarAreaActivity.mCarAreaAbbreviationStrings 一一对应 */
	private static final String[] PROVINCE_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32",
			"33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61",
			"62", "63", "64", "65", "71" };

	/**
	 * GPS and moved-to coordinates kept as statics, reachable without the instance.
	 */
	public static double sGpsCurrentDlon;
	public static double sGpsCurrentDlat;
	public static double sMoveCurrentDlon;
	public static double sMoveCurrentDlat;

	/**
	 * Assigned in onCreate; getInstance returns null before then.
	 */
	private static AutoApplication sInstance;
	private ImageCache mImageCache;

	public User sUser;
	/**
	 * Searched by getCarByNum; starts empty.
	 */
	public List<Car> sCarArrayList = new ArrayList<Car>();
	public List<CarBrand> sCarBrands;
	public List<Weather> sWeather;
	public List<LimitInfo> sLimitInfos;
	public List<Recommand> sRecommands;
	/**
	 * One entry per INBOX_CID in the same order, filled in onCreate and searched by
	 * getSubjectByID.
	 */
	public List<Subject> sSubjects = new ArrayList<Subject>();
	public AccountSum sAccountSum;
	public List<String> sAvalibleDate;
	public List<String> sIntegralAvalibleDate;
	public String sAdminCode;
	public String sAdminName;
	/**
	 * Created in onCreate, keyed by the saved user id or the device id.
	 */
	public SettingsUtil sSettingsUtil;
	public int sNewMessage;
	public int haveNewMessage;
	public int sMainActivityStart;
	public boolean isLogined;
	public INoticeMessage mINoticeMessage;
	public Map<String, String> mModelMap;
	/**
	 * Plate abbreviation to province code, filled in onCreate.
	 */
	public Map<String, String> mProvinceMap = new HashMap<String, String>();
	/**
	 * These three stay unset until initCity runs; mCitiesList.get(i) holds the cities of
	 * mProvincesList.get(i).
	 */
	public int mProvincesCount;
	public ArrayList<City> mProvincesList;
	public ArrayList<ArrayList<City>> mCitiesList;
	/**
	 * Screen size in pixels, captured once in onCreate.
	 */
	public int widthPixels;
	public int heightPixels;

	public static AutoApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of setup so getInstance works for code reached from the steps below.
		sInstance = this;
		ClientSession session = ClientSession.getInstance();
		// The application is passed both as context and as the INetConnectionListener implemented
		// at the end of this class.
		session.init(this, this);
		// getDeviceId throws SecurityException without the phone-state permission; it is caught so
		// startup continues to the fallback.
		try {
			session.IMEI = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// After this check session.IMEI is neither null nor empty.
		if (session.IMEI == null || session.IMEI.length() == 0) {
			session.IMEI = DEFAULT_IMEI;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;

		String userid = ConfigManager.getInstance(this).loadString("userid");
		// loadString returns "" for a missing key, so with no saved user id the settings are keyed
		// by the device id.
		sSettingsUtil = new SettingsUtil(this, userid.equals("") ? session.IMEI : userid);

		MessageDB db = MessageDB.instance(this);
		// Order follows INBOX_CID, so sSubjects index 1 is the inbox subject.
		for (String cid : INBOX_CID) {
			Subject subject = db.getMessageByCid(cid);
			db.getSubjectByCid(subject, cid);
			sSubjects.add(subject);
		}
		mImageCache = new ImageCache(this);
		// Pairs by index, so CarAreaActivity.mCarAreaAbbreviationStrings needs at least the 32
		// entries of PROVINCE_CODES and in the same order.
		for (int i = 0; i < PROVINCE_CODES.length; i++) {
			mProvinceMap.put(CarAreaActivity.mCarAreaAbbreviationStrings[i], PROVINCE_CODES[i]);
		}
	}

	/** 车型图片缓存 */
	public ImageCache getCache() {
		return mImageCache;
	}

	/**
	 * Returns the first car whose carNum equals the argument; cars with null carNum are skipped
	 * and no match gives null.
	 */
	public Car getCarByNum(String carNum) {
		for (Car car : sCarArrayList) {
			if (car.carNum != null && car.carNum.equals(carNum)) {
				return car;
			}
		}
		return null;
	}

	/**
	 * Returns the first subject with that cid, or null.
	 */
	public Subject getSubjectByID(String cid) {
		for (Subject subject : sSubjects) {
			if (subject.cid.equals(cid)) {
				return subject;
			}
		}
		return null;
	}

	/**
	 * 读入城市列表 res/raw/china_province (UTF-8, 每行一个城市:
	 * 省编码 TAB 省名 TAB 城市编码 TAB 城市名 TAB 经度 TAB 纬度, 同一省份的行相邻)
	 */
	public void initCity() throws IOException {
		// Results go into local lists and are published only at the end, so a read or parse
		// failure leaves the previous fields untouched.
		ArrayList<City> provinces = new ArrayList<City>();
		ArrayList<ArrayList<City>> cities = new ArrayList<ArrayList<City>>();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.china_province), "UTF-8"));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				String[] cols = line.split("\t");
				// Lines with fewer than six tab-separated columns, such as blank lines, are
				// skipped.
				if (cols.length < 6) {
					continue;
				}
				City city = new City();
				city.level = 2;
				city.code = cols[2];
				city.name = cols[3];
				// A bad number throws NumberFormatException, which leaves this method unchecked.
				city.lon = Double.parseDouble(cols[4]);
				city.lat = Double.parseDouble(cols[5]);
				// When province and city names match only the city name is used, e.g. "北京"/"北京"
				// gives "北京" while "河北"/"石家庄" gives "河北石家庄".
				city.fullName = cols[1].equals(cols[3]) ? cols[3] : cols[1] + cols[3];
				city.parentNames.add(cols[1]);
				city.parentCodes.add(cols[0]);
				// A new province starts whenever the code differs from the last one, which is why
				// a province's rows must be adjacent; a split group would produce a second entry
				// for the same province. Its coordinates come from its first city.
				if (provinces.isEmpty() || !provinces.get(provinces.size() - 1).code.equals(cols[0])) {
					City province = new City();
					province.code = cols[0];
					province.name = cols[1];
					province.fullName = cols[1];
					province.lon = city.lon;
					province.lat = city.lat;
					provinces.add(province);
					cities.add(new ArrayList<City>());
				}
				// The city joins the last group, which always belongs to the last added province.
				cities.get(cities.size() - 1).add(city);
			}
		} finally {
			br.close();
		}
		mProvincesList = provinces;
		mCitiesList = cities;
		mProvincesCount = provinces.size();
	}

	public void startMessageService() {
		// Explicit intents, so start and stop address the same service class.
		startService(new Intent(this, UpdateMessageService.class));
	}

	public void stopMessageService() {
		stopService(new Intent(this, UpdateMessageService.class));
	}

	public void setNoticeMessage(INoticeMessage noticeMessage) {
		mINoticeMessage = noticeMessage;
	}

	@Override
	public ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public APN getCurrentAPN() {
		// No active network gives a null APN.
		NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		// The extra info, when present, names the mobile access point; otherwise the type name
		// such as WIFI is used.
		String name = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
		// The system default proxy host and port go with the name.
		return new APN(name, android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort());
	}
}
