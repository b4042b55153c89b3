/*
 * Keeps a list of alarm ids in tblAlarmSetting: getAlarmIds reads all of them into an array,
 * addAlarmSettings appends one, and deleteAlarmId clears the table. Each call opens a database
 * from the helper and closes it and the helper before returning.
 */
package com.zendetro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendetro.db.DBHelper;

public class DLAlarmSettings {
	
	private DBHelper _dbHelper;
	
	public DLAlarmSettings(Context con){
		this._dbHelper = new DBHelper(con);
	}
	
	/**
	 * The array length equals the row count, so an empty table yields a zero-length array, not
	 * null.
	 */
	public int[] getAlarmIds(){
		int[] ids;
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		
		try {
			String sql = "SELECT alarmId FROM tblAlarmSetting";
			Cursor cs = db.rawQuery(sql, null);
			int i=0;
			ids = new int[cs.getCount()];
			if (cs.getCount() > 0) {
				cs.moveToFirst();

				do {
					ids[i] = cs.getInt(cs.getColumnIndex("alarmId"));
					i++;
				} while (cs.moveToNext());

			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return ids;
		
	}
	
	public void addAlarmSettings(int id){
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		
		try{
			ContentValues cv = new ContentValues();
			cv.put("alarmId", id);
			db.insert("tblAlarmSetting", "", cv);
		}finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}

	}
	
	
	
	/**
	 * A null where clause deletes every row, which clears all stored ids at once.
	 */
	public void deleteAlarmId(){
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
			
		try{
			db.delete("tblAlarmSetting", null, null);
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}
	
	
	public void close() {
		if (this._dbHelper != null)
			this._dbHelper.close();
	}

}
