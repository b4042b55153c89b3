package com.zendetro.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that ReminderManager sets and opens ReminderService for the same meal slot.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, ReminderService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("k", intent.getLongExtra("k", 0));
		context.startActivity(i);
	}
}
