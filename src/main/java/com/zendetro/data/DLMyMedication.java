/*
 * Stores and reads drug records in tblDrugDetails. It can insert a drug, list all drugs, fetch one
 * by id, read its meal type, change its name and details, and find the highest drug id. Each
 * method opens a database from the helper and, in finally, closes the handle and the helper. The
 * finally block also runs on the returns made inside try.
 */
package com.zendetro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendetro.db.DBHelper;
import com.zendetro.entity.MyMedicationEntity;

import java.util.ArrayList;

public class DLMyMedication {

	private DBHelper _dbhelper = null;

	public DLMyMedication(Context context) {
		_dbhelper = new DBHelper(context);
	}

	/**
	 * Inserts one drug row; any exception while building or inserting it is caught and the method
	 * simply returns, and finally still closes the database.
	 */
	public void addMyMedication(int drugId, String drugName,String drugDetails, String startDate, String endDate, 
			String mealType, int mustAlarm, int dismissed) {

		SQLiteDatabase db = this._dbhelper.getWritableDatabase();

		try {
			ContentValues medValues = new ContentValues();
			medValues.put("drugName", drugName);
			medValues.put("drugDetails", drugDetails);
			medValues.put("startDate", startDate);
			medValues.put("endDate", endDate);
			medValues.put("mealType", mealType);
			medValues.put("mustAlarm", mustAlarm);
			medValues.put("dismissed", dismissed);
			db.insert("tblDrugDetails", null, medValues);
		} catch (Exception ex) {
			return;
		}

		finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}

	/**
	 * Every drug row as a MyMedicationEntity in table order; an empty table gives an empty list.
	 */
	public ArrayList<MyMedicationEntity> listAllMyMedication() {
		SQLiteDatabase db = this._dbhelper.getReadableDatabase();
		ArrayList<MyMedicationEntity> details;

		try {
			details = new ArrayList<MyMedicationEntity>();
			String query = "SELECT * FROM tblDrugDetails";
			Cursor cursor = db.rawQuery(query, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					MyMedicationEntity temp = new MyMedicationEntity(
							cursor.getInt(cursor.getColumnIndex("drugId")),
							cursor.getString(cursor.getColumnIndex("drugName")),
							cursor.getString(cursor.getColumnIndex("drugDetails")),
							cursor.getString(cursor.getColumnIndex("startDate")),
							cursor.getString(cursor.getColumnIndex("endDate")),
							cursor.getString(cursor.getColumnIndex("mealType")),
							cursor.getInt(cursor.getColumnIndex("mustAlarm")),
							cursor.getInt(cursor.getColumnIndex("dismissed")));

					details.add(temp);
				} while (cursor.moveToNext());
			}

			cursor.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return (details);

	}
	
	/**
	 * Sorting by drugId descending and taking the first row gives the highest id: ids 3, 7 and 5
	 * give 7, and an empty table gives 0. The returns inside try still run the finally block.
	 */
	public int listLastRowUpdate() {
		SQLiteDatabase db = this._dbhelper.getReadableDatabase();
		try {
			String query = "SELECT * FROM tblDrugDetails order by drugId desc";
			Cursor cursor = db.rawQuery(query, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int drugId = cursor.getInt(cursor.getColumnIndex("drugId"));
				cursor.close();
				return drugId;
				
			}
			else{
				cursor.close();
				return 0;
			}

		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}
	
	/**
	 * Returns null when no drug has this id; if more than one row matched, the loop would keep the
	 * last row read.
	 */
	public MyMedicationEntity getDrugDetailsById(int dId) {
		SQLiteDatabase db = this._dbhelper.getReadableDatabase();
		MyMedicationEntity details = null;

		try {
			String sql = "SELECT * FROM tblDrugDetails where drugId="+dId;
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					details = new MyMedicationEntity(
							cursor.getInt(cursor.getColumnIndex("drugId")),
							cursor.getString(cursor.getColumnIndex("drugName")),
							cursor.getString(cursor.getColumnIndex("drugDetails")),
							cursor.getString(cursor.getColumnIndex("startDate")),
							cursor.getString(cursor.getColumnIndex("endDate")),
							cursor.getString(cursor.getColumnIndex("mealType")),
							cursor.getInt(cursor.getColumnIndex("mustAlarm")),
							cursor.getInt(cursor.getColumnIndex("dismissed")));
				} while (cursor.moveToNext());
			}

			cursor.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return details;
	}
	
	
	
	/**
	 * Returns the meal type text of one drug, or null when the id has no row.
	 */
	public String getMealTypebyDrugId(int dId) {
		SQLiteDatabase db = this._dbhelper.getReadableDatabase();
		String mealType = null;
		
		try {
			String sql = "SELECT mealType FROM tblDrugDetails where drugId="+dId;
			Cursor cursor = db.rawQuery(sql, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
					mealType = cursor.getString(cursor.getColumnIndex("mealType"));
			}

			cursor.close();
		} finally {
			if (db != null) {
				db.close();
				this.close();
			}
		}
		return mealType;
	}	
	
	/**
	 * Changes only name and details of the drug row; dates, meal type and flags keep their values,
	 * and tblActivityList is not touched.
	 */
	public void updateDrugsInActivity(int dId,String dName,String dDetails){
		SQLiteDatabase db = this._dbhelper.getWritableDatabase();
		try{
			ContentValues medValues = new ContentValues();
			medValues.put("drugName",dName);
			medValues.put("drugDetails",dDetails);
			db.update("tblDrugDetails", medValues, "drugId="+dId,null);
		}finally{
			if (db != null) {
				db.close();
				this.close();
			}
		}
	}
	

	/**
	 * Called by every method after it closes its own database handle.
	 */
	public void close() {
		if (this._dbhelper != null)
			this._dbhelper.close();
	}
}
