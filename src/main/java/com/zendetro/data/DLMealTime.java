/*
 * Reads and writes meal rows in tblMealTime, each holding an id, name, time, alarm value and
 * snooze value. It also offers row counts and a per-date view that joins activities, drugs and
 * meals. Each method opens a database from the helper, runs one statement, and closes the handle
 * and the helper in finally, so methods share only the helper reference. Getters that return a
 * single value fall back to a fixed default when no row exists.
 */
package com.zendetro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendetro.db.DBHelper;
import com.zendetro.entity.ActiveListEntity;
import com.zendetro.entity.MealTimeEntity;

import java.util.ArrayList;

public class DLMealTime {

	private DBHelper _dbHelper;
	
	public DLMealTime(Context cxt) {
		this._dbHelper = new DBHelper(cxt);
	}
	
	/**
	 * Inserts a meal under the id the caller picks; activity rows and GetActiveList later match
	 * meals by that mealId.
	 */
	public void AddNewMealTime(int mealId,String mealName, String mealTime, int alarm,int snooze) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put("mealId", mealId);
			contentValues.put("mealName", mealName);
			contentValues.put("mealTime", mealTime);
			contentValues.put("alarm", alarm);
			contentValues.put("snooze", snooze);
			db.insert("tblMealTime", "", contentValues);
		}
		finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return;
	}

	/**
	 * Replaces name, time, alarm and snooze of the meal with this id; the id itself is never
	 * changed.
	 */
	public void UpdateNewMealTime(int mId,String mealName, String mealTime, int alarm,int snooze) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put("mealName", mealName);
			contentValues.put("mealTime", mealTime);
			contentValues.put("alarm", alarm);
			contentValues.put("snooze", snooze);
			db.update("tblMealTime", contentValues, "mealId="+mId, null);
		}finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return;
	}

	/**
	 * All meal rows in table order as MealTimeEntity objects; an empty list when there are none.
	 */
	public ArrayList<MealTimeEntity> GetMealTimes() {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		ArrayList<MealTimeEntity> results;
		try {
			results = new ArrayList<MealTimeEntity>();
			String sql = "Select * from tblMealTime";
			Cursor cs = db.rawQuery(sql, null);
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				do {
					MealTimeEntity _mta = new MealTimeEntity(
							cs.getInt(cs.getColumnIndex("mealId")),
							cs.getString(cs.getColumnIndex("mealName")),
							cs.getString(cs.getColumnIndex("mealTime")),
							cs.getInt(cs.getColumnIndex("alarm")),
							cs.getInt(cs.getColumnIndex("snooze")));
					results.add(_mta);
				} while (cs.moveToNext());
			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return (results);
	}
	
	/**
	 * Returns the time text of one meal, or the empty string when the id has no row.
	 */
	public String getMealTimesById(int mId) {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		String mealTimeValue = "";
		try {
			String sql = "Select mealTime from tblMealTime where mealId=" + mId;
			Cursor cs = db.rawQuery(sql, null);
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				mealTimeValue = cs.getString(cs.getColumnIndex("mealTime"));
			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}

		return mealTimeValue;
	}
	
	/**
	 * Reads alarm from whichever row the cursor returns first, so with several meals only one
	 * value is used; 0 when the table is empty.
	 */
	public int getAlarmTime(){
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		int alarmTime = 0;
		try {
			String sql = "Select alarm from tblMealTime";
			Cursor cs = db.rawQuery(sql, null);
			if (cs.getCount() > 0) {
				cs.moveToFirst();
					alarmTime = cs.getInt(cs.getColumnIndex("alarm"));
			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return alarmTime;
	}
	

	public int GetMealTimesCount() {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		int results;
		try {
			
			String sql = "Select mealId from tblMealTime";
			Cursor cs = db.rawQuery(sql, null);
			results = cs.getCount();
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return (results);
	}

	/**
	 * Counts drug rows in tblDrugDetails, not meals.
	 */
	public int RecordCount() {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		int results;
		try {
			String sql = "Select * from tblDrugDetails";
			Cursor cs = db.rawQuery(sql, null);
			results = cs.getCount();

			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return (results);
	}

	/**
	 * Counts every row of tblActivityList, whatever its date or status.
	 */
	public int ActivityCount() {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		int results;
		try {
			String sql = "Select * from tblActivityList";
			Cursor cs = db.rawQuery(sql, null);
			results = cs.getCount();
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return (results);
	}

	/**
	 * Builds the list for one date: activity rows joined to their drug and meal, skipping drugs
	 * whose dismissed flag is not 0, sorted by ascending meal id.
	 */
	public ArrayList<ActiveListEntity> GetActiveList(String strDate) {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		ArrayList<ActiveListEntity> results;
		try {
			results = new ArrayList<ActiveListEntity>();
			// Select * returns drugId and mealId twice each; the join makes both copies equal, so
			// whichever column getColumnIndex picks gives the same number.
			String cmdSelect = new StringBuilder(
					"Select * from tblActivityList a,")
					.append("tblDrugDetails d, ")
					.append("tblMealTime m ")
					.append("Where d.dismissed = 0 and d.drugId = a.drugId and a.mealId = ")
					.append(" m.mealId and a.activityDate =?")
					.append(" ").append("Order by a.mealId asc").toString();
			Cursor cs = db.rawQuery(cmdSelect, new String[] { String.valueOf(strDate) });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				do {
					ActiveListEntity _mt = new ActiveListEntity(
							cs.getInt(cs.getColumnIndex("activityId")),
							cs.getInt(cs.getColumnIndex("drugId")),
							cs.getString(cs.getColumnIndex("drugName")),
							cs.getString(cs.getColumnIndex("drugDetails")),
							cs.getString(cs.getColumnIndex("activityDate")),
							cs.getString(cs.getColumnIndex("startDate")),
							cs.getString(cs.getColumnIndex("endDate")),
							cs.getInt(cs.getColumnIndex("mealId")),
							cs.getString(cs.getColumnIndex("mealName")),
							cs.getString(cs.getColumnIndex("mealTime")),
							cs.getString(cs.getColumnIndex("mealType")),
							cs.getInt(cs.getColumnIndex("mustAlarm")),
							cs.getInt(cs.getColumnIndex("alarm")),
							cs.getString(cs.getColumnIndex("status")),
							cs.getInt(cs.getColumnIndex("dismissed")),
							cs.getInt(cs.getColumnIndex("alarmStatus")));
					results.add(_mt);
				} while (cs.moveToNext());
			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return (results);
	}
	
	/**
	 * Like getAlarmTime, this reads only the first row. The value starts at 2, so an empty table
	 * still yields a snooze of 2; the row count and the value are logged as warnings.
	 */
	public int getSnooze(){
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		int snoozeValue = 2;
		try {
			String sql = "Select snooze from tblMealTime";
			Cursor cs = db.rawQuery(sql, null);
			Log.w("Get Snoooze",""+cs.getCount());
			if (cs.getCount() > 0) {
				cs.moveToFirst();
					snoozeValue = cs.getInt(cs.getColumnIndex("snooze"));
					Log.w("Get Snoooze",""+snoozeValue);
			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return snoozeValue;
	}

	/**
	 * Invoked from each method's finally block after the database handle is closed.
	 */
	public void close() {
		if (this._dbHelper != null)
			this._dbHelper.close();
	}
}
