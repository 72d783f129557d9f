/*
 * Looks up violation details by code in a local SQLite table that is filled once from a bundled
 * raw resource of SQL statements. Each instance opens its own writable helper. getPeccancyLaw maps
 * the first matching row into a Peccancy, or fills placeholder values when nothing is found or the
 * query fails.
 */
package com.sohu.auto.sinhelper.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sohu.auto.sinhelper.R;
import com.sohu.auto.sinhelper.entitys.Peccancy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PeccanyLawDb {
	
	private static String DB_NAME = "wz.db";
	private static int DB_VERSION = 1;
	private SQLiteDatabase db;
	private MySQLiteOpenHelper dbHelper;
	
	public PeccanyLawDb(Context mContext) {
		dbHelper = new MySQLiteOpenHelper(mContext, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}
	
	public void Close(){
		db.close();
		dbHelper.close();
	}
	
	public Peccancy getPeccancyLaw(String violationCode)
	{		
		// Matches the code against the NAME column. Column 0 (ID) becomes breakrulesCode, column 2
		// is the LAW text, and columns 3 and 4 are POINT and MONEY.
		String sql = "select * from WZ_CODE where NAME=?";
		Peccancy pec = new Peccancy();
		try
		{
			if (db != null) {
				Cursor cursor = db.rawQuery(sql, new String[]{violationCode});
				// When a code appears more than once, only the first matching row is used.
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					pec.breakrulesCode = cursor.getString(0);
					pec.deal = cursor.getString(2);
					pec.deductScore = String.valueOf(cursor.getInt(3));
					pec.penalty = String.valueOf(cursor.getInt(4));
					cursor.close();
					return pec;
				}
				cursor.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached on no match, a null db or an exception, so callers always get a non-null
		// Peccancy.
		pec.breakrulesCode = "0";
		pec.deal = "无";
		pec.deductScore = "0";
		pec.penalty = "0";
		return pec;
	}
	
	public void clearDb(){
		// Empties the table but keeps it; onCreate runs only when the database file is first
		// created, so the table is not refilled afterwards.
		db.delete(MySQLiteOpenHelper.TB_NAME, null, null);
	}
	
	class MySQLiteOpenHelper extends SQLiteOpenHelper{
		public static final String TB_NAME = "WZ_CODE";
		private Context mContext;

		public MySQLiteOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Created without IF NOT EXISTS, so it relies on onUpgrade dropping the table first.
			db.execSQL("create table `WZ_CODE` (`ID` int ,`NAME` varchar (300),`LAW` varchar (300),`POINT` int ,`MONEY` int);");
			InputStream is = mContext.getResources().openRawResource(R.raw.wz);
			try
			{
				
				InputStreamReader insr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(insr);
				StringBuilder sb = new StringBuilder();
				// Lines are joined with no separator, so the resource's statements must be
				// delimited by ';' and not by line breaks.
				String str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				// Each ';'-delimited piece runs as its own statement. A failure stops the loop and
				// is printed, and rows already inserted are kept.
				String[] strs = sb.toString().split(";");
				for (String s : strs) {
					db.execSQL(s);
				}
				Log.e("Database", "wz_code onCreate success");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping and rebuilding the table reloads it from the resource.
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			onCreate(db);
			Log.e("Database", "onUpgrade");
		}
		
		/**
		 * 更新列名
		 * @param db 对象
		 * @param oldColumn 旧列名
		 * @param newColumn 新列名
		 * @param typeColumn 列名类型
		 */
		public void updateColumn(SQLiteDatabase db, String oldColumn, String newColumn, String typeColumn){
			// Failures are printed and not rethrown, so callers can't tell whether the column
			// changed.
			try {
				db.execSQL("ALTER TABLE "+TB_NAME+" CHANGE "+oldColumn+" "+newColumn+" "+typeColumn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
