/*
 * Reads and writes application settings in tblSettings, where each row holds a service status
 * value and a music URL. Each method opens the database through the helper, runs one query, insert
 * or update, then closes both the database and the helper in a finally block, so calls do not
 * depend on each other. getServiceStatus and getMusicURL read only the first row returned and fall
 * back to 0 and an empty string when the table is empty.
 */
package com.zendetro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendetro.db.DBHelper;
import com.zendetro.entity.SettingsEntity;

import java.util.ArrayList;

public class DLSettings {

private DBHelper _dbHelper;
	
	
	public DLSettings(Context c)
	{
		_dbHelper = new DBHelper(c);
	}
	
	
	/**
	 * Returns one SettingsEntity per row, or an empty list when the table has no rows.
	 */
	public ArrayList<SettingsEntity> getSettings() {
		String sql = null;
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		Cursor curs;
		ArrayList<SettingsEntity> data;

		try {
			data = new ArrayList<SettingsEntity>();
			sql = "SELECT * FROM tblSettings";
			curs = db.rawQuery(sql, null);
			if (curs.getCount() > 0) {
				curs.moveToFirst();
				do {
					data.add(new SettingsEntity(curs.getInt(curs
							.getColumnIndex("settingsId")), curs.getInt(curs
							.getColumnIndex("serviceStatus")), curs
							.getString(curs.getColumnIndex("musicURL"))));
				} while (curs.moveToNext());
			}
			curs.close();
		} finally {
			if (db != null) {
				db.close();
				close();
			}
		}
		return data;
	}
	
	public void addSettings(int serviceStatus, String musicURL) {
		// Writes through the handle from getReadableDatabase, which SQLiteOpenHelper normally
		// returns writable.
		SQLiteDatabase db = _dbHelper.getReadableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("serviceStatus", serviceStatus);
			values.put("musicURL", musicURL);
			// The nullColumnHack argument matters only when values is empty, which cannot happen
			// here because both columns are always put.
			db.insert("tblSettings", "", values);
		} finally {
			if (db != null) {
				db.close();
				close();
			}
		}
	}
	
	public void updateSettings(int settingsId, int serviceStatus, String musicURL) {
		SQLiteDatabase db = _dbHelper.getReadableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put("serviceStatus", serviceStatus);
			values.put("musicURL", musicURL);
			// The where clause is built from the int id; if no row has that id, nothing changes.
			db.update("tblSettings", values, "settingsId=" + settingsId, null);
		} finally {
			if (db != null) {
				db.close();
				close();
			}
		}
	}
	
	public int getServiceStatus() {
		String sql = null;
		int serviceStatus = 0;
		SQLiteDatabase db = _dbHelper
				.getReadableDatabase();
		Cursor curs;
		try {
			// There is no ORDER BY, so with several rows the first one returned is the one used.
			sql = "SELECT serviceStatus FROM tblSettings";
			curs = db.rawQuery(sql, null);
			if (curs.getCount() > 0) {
				curs.moveToFirst();
				serviceStatus = curs.getInt(curs
						.getColumnIndex("serviceStatus"));
			}
			curs.close();
		}
		finally
		{
			if (db != null) {
				db.close();
				close();
			}
		}
		return serviceStatus;
	}
	
	
	public String getMusicURL() {
		String sql = null;
		// Returned unchanged when no settings row exists.
		String murl = "";
		SQLiteDatabase db = _dbHelper
				.getReadableDatabase();
		Cursor curs;
		try {
			sql = "SELECT musicURL FROM tblSettings";
			curs = db.rawQuery(sql, null);
			if (curs.getCount() > 0) {
				curs.moveToFirst();
				murl = curs.getString(curs
						.getColumnIndex("musicURL"));
			}
			curs.close();
		}
		finally
		{
			if (db != null) {
				db.close();
				close();
			}
		}
		return murl;
	}
	/**
	 * Each data method already calls this after closing its database.
	 */
	public void close() {
		if (_dbHelper != null) {
			_dbHelper.close();
		}
	}
}
