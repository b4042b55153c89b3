/*
 * Reads and writes rows of tblActivityList, where each row ties a drug id to a date, a meal id, a
 * status string and an alarm status. A few methods also read tblDrugDetails and tblMealTime or
 * delete from tblDrugDetails. Every method gets a database handle from the helper and runs one
 * query or change. In a finally block it closes both the handle and the helper, so calls need no
 * set order and share nothing but the helper reference. Ids are appended to the SQL text, while
 * date and time strings are passed as bound arguments.
 */
package com.zendetro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendetro.db.DBHelper;
import com.zendetro.entity.ActivityEntity;
import com.zendetro.entity.DrugEntity;

import java.util.ArrayList;

public class DLActivityList {

	/**
	 * Created once in the constructor, and handed to close() at the end of every method; each
	 * later call still asks it for a database again.
	 */
	private DBHelper _dbHelper = null;

	public DLActivityList(Context c) {
		this._dbHelper = new DBHelper(c);
	}

	public void AddActivityList(int activityId, int drugId, String activityDate,String status, int mealId, int alarm_status) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("drugId", drugId);
			contentValues.put("activityDate", activityDate);
			contentValues.put("status", status);
			contentValues.put("mealId", mealId);
			contentValues.put("alarmStatus", alarm_status);
			db.insert("tblActivityList", "", contentValues);
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}

	/**
	 * Returns every activity row in table order as ActivityEntity objects; an empty table gives an
	 * empty list, not null.
	 */
	public ArrayList<ActivityEntity> getAllActivityList() {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		ArrayList<ActivityEntity> results;
		try {
			results = new ArrayList<ActivityEntity>();
			String sql = "Select * from tblActivityList";
			Cursor cs = db.rawQuery(sql, null);
			// The count check is needed because the do-while below reads a row before it tests
			// whether another one exists.
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				do {
					ActivityEntity _mta = new ActivityEntity(
							cs.getInt(cs.getColumnIndex("activityId")),
							cs.getInt(cs.getColumnIndex("drugId")),
							cs.getString(cs.getColumnIndex("activityDate")),
							cs.getString(cs.getColumnIndex("status")),
							cs.getInt(cs.getColumnIndex("mealId")),
							cs.getInt(cs.getColumnIndex("alarmStatus")));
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
	 * Sets the status of the row with this activityId; an id with no row changes nothing and
	 * raises no error.
	 */
	public void updateActivityStatus(int aId, String status) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("status", status);
			db.update("tblActivityList", contentValues, "activityId=" + aId, null);
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return;
	}

	public void deleteActivity(int aId) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		try {
			db.delete("tblActivityList", "activityId=" + aId, null);
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}

	/**
	 * Removes every activity row of the drug, whatever its status.
	 */
	public void deleteOnOccurrenceActivity(int dId) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		try {
			db.delete("tblActivityList", "drugId=" + dId, null);
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}

	/**
	 * Removes only rows of this drug whose status is exactly 'S'; rows of the same drug with any
	 * other status stay in the table.
	 */
	public void deleteOnScheduledActivity(int dId) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		try {
			db.delete("tblActivityList", "drugId=" + dId+" and status='S'", null);
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}
	
	/**
	 * Deletes from tblDrugDetails, not tblActivityList; the drug's activity rows are removed only
	 * by deleteOnOccurrenceActivity.
	 */
	public void deleteOnOccurrenceDrug(int dId) {
		SQLiteDatabase db = this._dbHelper.getWritableDatabase();
		try {
			db.delete("tblDrugDetails", "drugId=" + dId, null);
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}

	
	
	/**
	 * Returns the drugId only when exactly one row matches; otherwise the result stays 0, e.g. an
	 * aId that is absent from the table gives 0.
	 */
	public int getDrugIdByActId(int aId) {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		int drugId = 0;
		try {
			String sql = "Select drugId from tblActivityList where activityId=" + aId;
			Cursor cs = db.rawQuery(sql, null);
			// Because the count must be exactly 1, the do-while body runs once.
			if (cs.getCount() > 0 && cs.getCount() == 1) {
				cs.moveToFirst();

				do {
					drugId = cs.getInt(cs.getColumnIndex("drugId"));
				} while (cs.moveToNext());

			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return drugId;
	}

	/**
	 * Returns each distinct meal id the drug uses. The array is sized from the cursor count, so a
	 * drug with no activities gives an empty array, and rows for meals 1, 1 and 3 give two
	 * entries.
	 */
	public int[] getMealIdsByDrugId(int dId) {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		int[] mIds;
		try {
			String sql = "Select distinct(mealId) as mealId from tblActivityList where drugId=" + dId;
			Cursor cs = db.rawQuery(sql, null);
			int i=0;
			mIds = new int[cs.getCount()];
			
			if (cs.getCount() > 0) {
				cs.moveToFirst();

				do {
					mIds[i] = cs.getInt(cs.getColumnIndex("mealId"));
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
		return mIds;
	}
	
	/**
	 * Matches on both drug id and activity id; returns null when no row has that pair, and the
	 * first row's status if several do.
	 */
	public String getStatusByDrugId(int dId,int aId) {
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		String status=null;
		try {
			String sql = "Select status from tblActivityList where drugId=" + dId+" and activityId="+aId;
			Cursor cs = db.rawQuery(sql, null);
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				status = cs.getString(cs.getColumnIndex("status"));
			}
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return status;
		
	}
	
	/**
	 * Writes only the alarmStatus column of one activity row; status is left as it was.
	 */
	public void UpdateAlarmStatus(int aId,int val){
		SQLiteDatabase db1 = this._dbHelper.getWritableDatabase();
		try {
			ContentValues conVal = new ContentValues();
			conVal.put("alarmStatus", val);
			db1.update("tblActivityList", conVal, "activityId="+aId, null);
		} finally {
			if (db1 != null) {
				db1.close();
				this.close();
			}
		}
		return;
		
	}
	
	/**
	 * For a date and a meal time, lists each activity on that date whose meal id is the one stored
	 * for that time, paired with its drug name.
	 */
	public ArrayList<DrugEntity> getDrugName(String date, String time)
	{
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		ArrayList<DrugEntity> results;
		try {
			results = new ArrayList<DrugEntity>();
			// The alias m has no join condition, so each match repeats once per meal row; DISTINCT
			// keeps one copy of each activityId and drugName pair. If no meal has the time, the
			// subquery yields NULL and the list is empty.
			String sql = "SELECT DISTINCT(a.activityId) as activityId, d.drugName as drugName "
					+ "FROM tblActivityList a, tblDrugDetails d, tblMealTime m "
					+ "WHERE a.activityDate=? "
					+ "and d.drugId = a.drugId "
					+ "and a.mealId = "
					+ "(SELECT mealId FROM tblMealTime WHERE mealTime=?);";
			Cursor cs = db.rawQuery(sql, new String[] { String.valueOf(date), String.valueOf(time) });
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				do {
					DrugEntity dca = new DrugEntity(
							cs.getInt(cs.getColumnIndex("activityId")),
							cs.getString(cs.getColumnIndex("drugName")));
					results.add(dca);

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
	 * Counts activities for one meal on one date from the cursor size alone, without reading any
	 * row.
	 */
	public int getActivityCount(int mId,String curDate){
		String sql = "Select * from tblActivityList where mealId="+mId+" and activityDate=?;";
		int activityCount;
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
	
		try {
			Cursor cs = db.rawQuery(sql, new String[] { String.valueOf(curDate) });
			activityCount = cs.getCount();
			cs.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return activityCount;
	}
	
	/**
	 * Only date and meal id come from the table; the other ActivityEntity fields are filled with 0
	 * or an empty string and carry no data.
	 */
	public ArrayList<ActivityEntity> getAlarmActivityList()
	{
		SQLiteDatabase db = this._dbHelper.getReadableDatabase();
		ArrayList<ActivityEntity> results;
		try {
			results = new ArrayList<ActivityEntity>();
			String sql = "Select activityDate,mealId from tblActivityList";
			Cursor cs = db.rawQuery(sql, null);
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				do {
					ActivityEntity _mta = new ActivityEntity(
							0,
							0,
							cs.getString(cs.getColumnIndex("activityDate")),
							"",
							cs.getInt(cs.getColumnIndex("mealId")),
							0);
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
	 * Called from each method's finally block, after the database handle itself has been closed.
	 */
	public void close() {
		if (this._dbHelper != null)
			this._dbHelper.close();
	}
}
