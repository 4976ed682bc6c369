/*
 * Stores collected articles in one SQLite table whose id, title and time columns are all text.
 * onCreate builds the table the first time the database is opened. The other methods each open the
 * database through the helper to insert, list, look up or delete rows by article id. The table has
 * no key or uniqueness rule, so isCollect is how callers can tell whether an id is already stored.
 */
package com.evlenix.rgznworld.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evlenix.rgznworld.bean.Collect;
import com.evlenix.rgznworld.utils.ValidUtil;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "rgznworld_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_COLLECT = "rgzn_collect";
	private static String ID = "id";
	private static String JSON = "json";
	private final String COLLECTION =  "CREATE TABLE  "+TABLE_COLLECT+" ( id text, title text,time text)";
	private SQLiteDatabase db; 
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//建表
		db.execSQL(COLLECTION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising DATABASE_VERSION leaves the existing table unchanged.
		Log.e("Db", "updata");
	}

	public long insertCollectArticle(String id, String title,
			String saveTime) {
		// Stays -1 when any argument is null or empty (for example an empty title) or when the
		// insert throws; otherwise it is the new row id returned by insert.
		long result = -1;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			if (!ValidUtil.isNullOrEmpty(id)
					&& !ValidUtil.isNullOrEmpty(title)
					&& !ValidUtil.isNullOrEmpty(saveTime)) {
				values.put("id",id);
				values.put("title", title);
				values.put("time", saveTime);
				result = db.insert(TABLE_COLLECT, null, values);
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回所有的收藏信息
	 * 
	 */
	public List<Collect> queryCollect() {
		List<Collect> collects = new ArrayList<Collect>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_COLLECT, null, null, null, null, null,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Collect collect = new Collect();
				collect.setId(cursor
						.getString(cursor.getColumnIndex("id")));
				collect.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				collect.setSaveTime(cursor.getString(cursor
						.getColumnIndex("time")));
				collects.add(collect);
			}
			cursor.close();
		}
		db.close();
		return collects;
	}

	/**
	 * 查询指定tid是否存在
	 */
	public boolean isCollect(String tid) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_COLLECT, null, "id = ?",
				new String[] { tid }, null, null, null);
		// True when at least one row has the given id; duplicate rows still give true.
		boolean exists = cursor != null && cursor.moveToNext();
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}

	/**
	 * 删除收藏信息
	 * 
	 */
	public int deleteCollect(String id) {
		int num = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes every row with this id, duplicates included, and returns how many went; the
			// result is 0 if none matched or an exception was caught.
			num = db.delete(TABLE_COLLECT, "id = ? ",
					new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
}
