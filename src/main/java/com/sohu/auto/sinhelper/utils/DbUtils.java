/*
 * Keeps gas stations in a local SQLite table called gasstation. The constructor creates the nested
 * MyOpenHelper and opens a writable database straight away. Every later query or insert goes
 * through that one shared database handle. The caller must call close() when finished with the
 * object.
 */
package com.sohu.auto.sinhelper.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sohu.auto.sinhelper.entitys.SinopecGasStation;

import java.util.List;

public class DbUtils {

	// 日志TAG
	public static final String TAG = "DbUtils";
	/**
	 * Starts true and is set false only in MyOpenHelper.onCreate, which runs when the database
	 * file is first created and again from onUpgrade.
	 */
	private boolean mExists = true;

	private Context mContext;
	// 数据库帮助类
	private MyOpenHelper mMyOpenHelper;
	// 数据库
	private SQLiteDatabase mSqLiteDatabase;
	// 数据库名和版本
	public static final String DBNAME = "Sinopec_GasStation.db";
	public static final int VERSION = 1;

	// 加油站表
	public static final String TABLE_NAME = "gasstation";
	// 主键
	public static final String ID = "_id";
	public static final String OIL_STATION_ID = "oil_station_id";
	public static final String UID = "UID";
	public static final String NAME = "NAME";
	public static final String OWNERSHIP = "OWNERSHIP";
	public static final String LON = "Lon";
	public static final String LAT = "Lat";

	private List<SinopecGasStation> mSinopecGasStations;

	public DbUtils(Context context) {
		mContext = context;
		// 获得数据库操作
		mMyOpenHelper = new MyOpenHelper(mContext, DBNAME, null, VERSION);
		// getWritableDatabase runs onCreate the first time the file is created, so the table
		// exists before any query or insert.
		mSqLiteDatabase = mMyOpenHelper.getWritableDatabase();
	}

	/**
	 * @Description 关闭帮助类和数据库
	 * 
	 */
	public void close() {
		// Closes the database first and then the helper; nothing else on this object can be used
		// after this call.
		mSqLiteDatabase.close();
		mMyOpenHelper.close();
	}

	/**
	 * @Description 获得数据执行类
	 * 
	 * @return
	 */
	public SQLiteDatabase getSqLiteDatabase() {
		return mSqLiteDatabase;
	}

	/**
	 * @Description 加油站表是否存在
	 * 
	 * @return true存在，false不存在
	 */
	public boolean tabIsExist() {
		return tabIsExist(TABLE_NAME);
	}

	/**
	 * @Description 得到所有加油站
	 * 
	 * @return {@link Cursor}
	 */
	public Cursor getSinopecGasStation() {

		String sqlString = "SELECT * FROM " + TABLE_NAME;
		// The returned cursor is still open, and the caller must close it.
		Cursor cursor = mSqLiteDatabase.rawQuery(sqlString, null);
		return cursor;
	}

	/**
	 * @Description 插入一条加油站记录
	 * 
	 * @param tableNameString
	 *            表名
	 * @param _id
	 *            id主键
	 * @param oil_station_id
	 *            加油站Id
	 * @param UID
	 *            UID
	 * @param NAME
	 *            名称
	 * @param OWNERSHIP
	 *            所属
	 * @param Lon
	 *            经度
	 * @param Lat
	 *            纬度
	 * @return 新行的行号，失败返回-1
	 */
	public long myInsert(String tableNameString, int _id, String oil_station_id, String UID, String NAME,
			String OWNERSHIP, String Lon, String Lat) {

		ContentValues contentValues = new ContentValues();

		// The _id column has no PRIMARY KEY constraint in onCreate, so inserting the same _id
		// twice stores two rows instead of failing.
		contentValues.put(ID, _id);
		contentValues.put(OIL_STATION_ID, oil_station_id);
		contentValues.put(DbUtils.UID, UID);
		contentValues.put(DbUtils.NAME, NAME);
		contentValues.put(DbUtils.OWNERSHIP, OWNERSHIP);
		contentValues.put(LON, Lon);
		contentValues.put(LAT, Lat);

		// tableNameString is not checked against TABLE_NAME. The result is the new row id, or -1
		// if SQLite rejects the row.
		return mSqLiteDatabase.insert(tableNameString, null, contentValues);
	}

	/**
	 * @Description 判断表是否存在
	 * 
	 * @param tabName
	 *            表名
	 * @return true存在，false不存在
	 */
	private boolean tabIsExist(String tabName) {
		boolean result = false;
		Cursor cursor = null;
		if (tabName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			// Counts sqlite_master entries of type table whose name equals the trimmed argument,
			// so " gasstation " matches. A null name returns false before the query runs, and any
			// exception leaves the result false.
			cursor = mSqLiteDatabase.rawQuery(sql, new String[] { tabName.trim() });

			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		System.out.println("result : " + result);
		return result;
	}

	/**
	 * @className MyOpenHelper
	 * @Description 数据库帮助类
	 * 
	 */
	public class MyOpenHelper extends SQLiteOpenHelper {
		public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			Log.d(TAG, "MyOpenHelper");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// MyOpenHelper is a non-static inner class, which lets it write the outer instance's
			// mExists field.
			mExists = false;
			String execSQLString = "CREATE TABLE IF NOT EXISTS gasstation ( _id int, oil_station_id varchar, UID varchar, NAME varchar, OWNERSHIP varchar, Lon varchar, Lat varchar )";
			Log.d(TAG, "onCreate : " + execSQLString);
			db.execSQL(execSQLString);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the table and then recreates it, so every stored station is lost. This runs
			// only when VERSION is raised above the version already stored on the device.
			String execSQLString = "DROP TABLE " + TABLE_NAME;
			Log.d(TAG, "onUpgrade : " + execSQLString);
			db.execSQL(execSQLString);
			onCreate(db);
		}

	}

}
