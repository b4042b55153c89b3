/*
 * Schedules a wake-up alarm that broadcasts the task id to OnAlarmReceiver under extra "k", then
 * records the alarm's request code through DLAlarmSettings so the alarm can be found later.
 */
package com.zendetro.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zendetro.data.DLAlarmSettings;

import java.util.Calendar;

/** 
 *       This class creates alarm for requested task at given time
 * */
public class ReminderManager {

	private Context mContext;
	private AlarmManager mAlarmManager;
	/**
	 * Fixed once per instance from the clock's low bits, so repeated setReminder calls on one
	 * instance reuse one PendingIntent and replace its pending alarm.
	 */
	final int intent_id=(int)System.currentTimeMillis();
	public ReminderManager(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	public void setReminder(Long taskId, Calendar when){
		
		Intent i = new Intent(mContext, OnAlarmReceiver.class);
		i.putExtra("k", taskId.longValue());
		// Drops seconds and milliseconds so the alarm fires at the start of the minute; this
		// changes the caller's Calendar.
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, intent_id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
		DLAlarmSettings almSet = new DLAlarmSettings(mContext);
		almSet.addAlarmSettings(intent_id);
	}
	


}
