/*
 * Creates the app's SQLite database file mr.db at schema version 1. onCreate runs when the file
 * does not yet exist and builds five tables: meal times, drug details, per-date activity rows
 * linking a drug and meal to a status, settings, and alarm ids. Dates are stored as TEXT, and
 * DLReport parses them as MM-dd-yyyy.
 */
package com.zendetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	public DBHelper(Context context) {
		super(context, "mr.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlMT = "CREATE TABLE tblMealTime" + "(mealId INTEGER PRIMARY KEY, "
				+ "mealName TEXT, " + "mealTime TEXT, " + "alarm INTEGER,"
				+ "snooze INTEGER );";
		db.execSQL(sqlMT);
		
		String sqlDrug = "CREATE TABLE tblDrugDetails" + "(drugId INTEGER PRIMARY KEY, "
				+ "drugName TEXT, " + "drugDetails TEXT, "
				+ "startDate TEXT, " + "endDate TEXT, "
				+ "mealType TEXT, "+ "mustAlarm INTEGER, "+"dismissed INTEGER"+");";
		db.execSQL(sqlDrug);
		
		String sqlAL = "CREATE TABLE tblActivityList" + "(activityId INTEGER PRIMARY KEY, "
				+ "drugId INTEGER, " + "activityDate TEXT, "
				+ "status TEXT, " + "mealId INTEGER, alarmStatus INTEGER"+");";
		db.execSQL(sqlAL);
		
		String sqlSettings = "CREATE TABLE tblSettings" + "(settingsId INTEGER PRIMARY KEY, "
				+ "serviceStatus INTEGER, " + "musicURL TEXT"+");";
		db.execSQL(sqlSettings);
		
		String sqlAlarmSetting = "CREATE TABLE tblAlarmSetting" + "(almId INTEGER PRIMARY KEY, "
				+ "alarmId INTEGER" + ");";
		db.execSQL(sqlAlarmSetting);

	}

	/**
	 * Empty, so raising the version number leaves the existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

	}
}
