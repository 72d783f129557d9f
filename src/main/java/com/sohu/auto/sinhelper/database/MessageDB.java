/*
 * Keeps feed messages and per-subject counters in a local SQLite file with two tables. Message
 * rows are keyed by a subject cid, and subject rows hold a new-message count and a last message
 * id. One shared instance opens the database writable on first use. Callers save a Subject's
 * messages and counters, read them back by cid, mark messages as read, and clear rows. Reads use
 * fixed column positions, so they depend on the column order in SqliteHelper's CREATE TABLE
 * statements.
 */
package com.sohu.auto.sinhelper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sohu.auto.sinhelper.entitys.Message;
import com.sohu.auto.sinhelper.entitys.Subject;

import java.util.ArrayList;

public class MessageDB {

	/**
	 * Column names for both tables; ID is also passed as insert's null-column argument.
	 */
	public static final String ID = "_id";
	public static final String CID = "cid";
	public static final String MESSAGEID = "messageid";
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String AUTHOR = "author";
	public static final String PUBDATE = "pubdate";
	public static final String ISNEW = "isnew";
	public static final String TYPE = "type";
	public static final String CONTENT = "content";
	
	public static final String LASTID = "lastid";
	public static final String NEWCOUNT = "newcount";

	private static String DB_NAME = "message.db";
	private static int DB_VERSION = 1;
	private SQLiteDatabase db;
	private SqliteHelper dbHelper;
	private static MessageDB instance;

	private MessageDB(Context mContext) {
		dbHelper = new SqliteHelper(mContext, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Synchronized so concurrent first calls build one instance; only the context from the first
	 * call reaches the helper, and later contexts are ignored.
	 */
	public synchronized static MessageDB instance(Context mContext) {
		if (instance == null) {
			instance = new MessageDB(mContext);
		}
		return instance;
	}

	public void close() {
		db.close();
		dbHelper.close();
	}
	
	public void saveMessage(Subject subject) {
		// One ContentValues is reused for every row; each key is put again on every pass, so no
		// value carries over from the previous message.
		ContentValues values = new ContentValues();
		for (Message message : subject.messageList) {
			values.put(MESSAGEID, message.id);
			values.put(CID, subject.cid);
			values.put(URL, message.url);
			values.put(TITLE, message.title);
			values.put(AUTHOR, message.author);
			values.put(PUBDATE, message.pubdate);
			values.put(ISNEW, message.isNew);
			values.put(TYPE, message.type);
			values.put(CONTENT, message.content);
			// insert returns the new row id, or -1 if the row was not written, and the result is
			// only logged. Nothing checks for duplicates, so saving the same subject twice stores
			// each message again.
			Long uid = db.insert(SqliteHelper.TB_NAME, ID, values);
			Log.e("saveMessage: cid=" + subject.cid, uid + "");
		}
	}
	
	public void saveSubject(Subject subject) {
		ContentValues values = new ContentValues();
		values.put(CID, subject.cid);
		values.put(NEWCOUNT, subject.newCount);
		values.put(LASTID, subject.lastid);
		// Adds a new row on every call and does not replace an existing row for the same cid;
		// updateSubject changes that row instead.
		Long uid = db.insert(SqliteHelper.TB_SUBJECT, ID, values);
		Log.e("saveSubject", uid + "");
	}
	
	public void updateSubject(Subject subject) {
		// Only newcount changes and lastid keeps its saved value; every row with a matching cid is
		// updated.
		String updateSql = "UPDATE subject SET " + NEWCOUNT + " =?  WHERE " + CID + " =?;";
		Object[] values ={ subject.newCount,subject.cid};
		db.execSQL(updateSql,values);
		Log.e("updateSubject", "updateSubject");
	}
	
	public void updateMessage(int id) {
		// Sets isnew to 0 on every row whose messageid equals id, whatever its subject.
		String updateSql = "UPDATE message SET " + ISNEW + " =?  WHERE " + MESSAGEID + " =?;";
		Object[] values ={ 0,id};
		db.execSQL(updateSql,values);
		Log.e("updateMessage", "updateMessage");
	}

	/**
	 * Fills the given Subject in place; if no row exists for cid, its fields are left unchanged.
	 */
	public void getSubjectByCid(Subject subject, String cid) {
		Cursor cursor = db.query(SqliteHelper.TB_SUBJECT, null, CID + "=?", new String[] { String.valueOf(cid) }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Index 2 is newcount and index 3 is lastid, after _id and cid in the subject table.
			subject.newCount = cursor.getInt(2);
			subject.lastid = cursor.getInt(3);
		}
		cursor.close();
	}
	
	public int deleteSubject() {
		// The null where clause removes every subject row, and the count removed is returned.
		int isDelete = db.delete(SqliteHelper.TB_SUBJECT, null, null);
		Log.e("deleteSubject", String.valueOf(isDelete));
		return isDelete;
	}

	public int delete(String cid) {
		// Removes only this subject's message rows; its subject row stays.
		int isDelete = db.delete(SqliteHelper.TB_NAME, CID + "=?", new String[] { cid });
		Log.e("delete", String.valueOf(isDelete));
		return isDelete;
	}
	
	public Subject getMessageByCid(String cid) {
		Subject subject = new Subject();
		subject.cid = cid;
		subject.messageList = new ArrayList<Message>();

		// Sorted by messageid descending so the first row holds the highest id.
		Cursor cursor = db.query(SqliteHelper.TB_NAME, null, CID + "=?", new String[] { String.valueOf(cid) }, null, null, MESSAGEID + " DESC");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// lastid becomes the largest messageid, so stored ids 5, 9 and 7 give lastid 9. With
			// no rows the list stays empty and lastid keeps its constructed value.
			if (cursor.isFirst()) {
				subject.lastid = cursor.getInt(1);
			}

			Message message = new Message();
			// Column 1 is messageid; column 2 (cid) is skipped because the subject already carries
			// it.
			message.id = cursor.getInt(1);
			message.url = cursor.getString(3);
			message.title = cursor.getString(4);
			message.author = cursor.getString(5);
			message.pubdate = cursor.getString(6);
			message.isNew = cursor.getInt(7);
			message.type = cursor.getInt(8);
			message.content = cursor.getString(9);
			subject.messageList.add(message);
		}
		cursor.close();
		return subject;
	}

	class SqliteHelper extends SQLiteOpenHelper {

		public static final String TB_NAME = "message";
		public static final String TB_SUBJECT = "subject";

		public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			// Schema version 3 is passed regardless of the version argument, so opening a file
			// created with a lower version runs onUpgrade.
			super(context, name, factory, 3);
		}

		/**
		 * 初始化数据库表
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME + "(_id integer primary key,messageid integer,cid varchar,url varchar,title varchar,author varchar,pubdate varchar,isnew integer,type integer,content varchar)");
			Log.e("Database", "onCreate");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_SUBJECT + "(_id integer primary key,cid varchar,newcount integer,lastid integer)");
			Log.e("Database", "onCreate");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards all stored messages and subjects and recreates empty tables.
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TB_SUBJECT);
			onCreate(db);
			Log.e("Database", "onUpgrade");
		}

	}
}
