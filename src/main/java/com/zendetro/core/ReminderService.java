/*
 * Shows the reminder notification for the slot id passed in extra "k" and plays the alarm sound.
 * Tapping the notification opens SnoozeActivity with the same id. The MusicSettings status shared
 * through the application context keeps the sound from restarting: this class sets it to 1 after
 * playing, and SnoozeActivity resets it to 0.
 */
package com.zendetro.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

/**
 * This class creates notification and gives acess to connect to the medicine course details  
 * */
public class ReminderService extends Activity {
	private MediaPlayer player = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		player=MediaPlayer.create(this,R.raw.alarm);
		// getLong yields 0 when "k" is absent.
		Long rowId = getIntent().getExtras().getLong("k");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent notificationIntent = new Intent(this, SnoozeActivity.class);
		notificationIntent.putExtra("k", rowId);		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose "k" extra is overwritten by the latest alarm.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(getString(R.string.notify_new_task_message))
				.setWhen(System.currentTimeMillis())
				.setContentTitle(getString(R.string.notifiy_new_task_title))
				.setContentText(getString(R.string.notify_new_task_message))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		
		// Uses the slot id as the notification id, so a later alarm for the same slot replaces its
		// notification.
		int id = (int)(long) rowId;
		// Clears any older reminder so only one notification is shown at a time.
		mNotificationManager.cancelAll();
		mNotificationManager.notify(id, notification);
		
    	final MusicSettings musicSett = (MusicSettings)getApplicationContext();
		int musicValue=musicSett.getMusicStatus();
		
		// Status 0 means no sound has played since SnoozeActivity last ran, so repeated alarms
		// ring only once.
		if(musicValue==0){
			player.start();
			musicSett.setMusicStatus(1);
		}
		
	}
		/**
		 * Frees the player created in onCreate when the activity is destroyed.
		 */
		protected void onDestroy(){
				super.onDestroy();
				player.stop();
				player.release();
		  }	
}
