/*
 * Shows a reminder dialog for the drug named in the launching intent's extras, and on Ok records
 * the alarm status for that activity through DLActivityList, cancels notification 1 and closes.
 */
package com.zendetro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.zendetro.data.DLActivityList;

public class AlarmActivity extends Activity {
	private int activityId = 0;
	/**
	 * Never assigned in this class, so the Ok handler always stores 0.
	 */
	private int alarmStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String name = "";
		String details = "";
		// Without extras the dialog still shows, with empty texts and activity id 0.
		if (extras != null) {
			name = extras.getString("drugName");
			details = extras.getString("drugDetails");
			activityId = extras.getInt("activityId");
		}
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		new AlertDialog.Builder(this)
				.setTitle("Reminder to take " + name)
				.setMessage(details)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DLActivityList actList = new DLActivityList(
								getBaseContext());
						actList.UpdateAlarmStatus(activityId, alarmStatus);
						Log.i("AlarmActivity", "log error");
						// Only the notification posted with id 1 is removed.
						nm.cancel(1); // Cancel the previous notification
						finish();
						
					}
				}).create().show();
		
	}

}
