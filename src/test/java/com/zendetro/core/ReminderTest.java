/*
 * Exercises the reminder flow end to end under Robolectric, starting each test from a saved
 * Aspirin medication whose alarms sit in the shadow AlarmManager. alarmFor picks an alarm by its
 * "k" extra, and fire delivers it, runs the main looper and returns the activity it started. A
 * test chains alarm, reminder screen, notification and snooze screen by passing each returned
 * Intent to the next step. Media players are captured as they are created, so their order in
 * players is the order in which reminders asked for sound.
 */
package com.zendetro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private Context app;
	/**
	 * Shadow of the system AlarmManager, queried for every alarm the saved medication scheduled.
	 */
	private ShadowAlarmManager alarms;
	/**
	 * Filled by the create listener in creation order, so index 0 is the first reminder's player
	 * and index 1 the second's.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** Adds Aspirin for today and tomorrow at breakfast and dinner through the form. */
	@Before
	public void addMedication() {
		app = RuntimeEnvironment.getApplication();
		// Every media source reports a 400 ms duration with no preparation delay, so players can
		// be prepared and started without real audio.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Opening the home screen first seeds the meal times (see ZendeTroTest) before the form is
		// used.
		Robolectric.buildActivity(ZendeTro.class).setup();
		MyMedication form = Robolectric.buildActivity(MyMedication.class).setup().get();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		MyMedicationTest.fillForm(form, "Aspirin", Calendar.getInstance(), tomorrow);
		form.findViewById(R.id.btnSave).performClick();
		// Takes the screen opened after saving off the queue so it is not mistaken for one an
		// alarm starts later.
		shadowOf(form).getNextStartedActivity();
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent carries extra "k" equal to k; an
	 * intent without that extra reads as 0.
	 */
	private ScheduledAlarm alarmFor(long k) {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("k", 0) == k)
				return alarm;
		throw new AssertionError("no alarm for slot " + k);
	}

	/** Fires the alarm as AlarmManager would and returns the screen the receiver starts. */
	private Intent fire(ScheduledAlarm alarm) throws Exception {
		// Sending the PendingIntent delivers the broadcast as if the alarm went off; idling the
		// main looper lets the receiver run before the started activity is read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void alarmNotifiesAndPlaysTheSoundOnce() throws Exception {
		Intent reminder = fire(alarmFor(1));
		assertEquals(ReminderService.class.getName(), reminder.getComponent().getClassName());
		assertEquals(1, reminder.getLongExtra("k", 0));

		Robolectric.buildActivity(ReminderService.class, reminder).setup();
		List<Notification> shown = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		Notification note = shown.get(0);
		assertEquals("Medication reminder", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Time to take your medicine", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(SnoozeActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(1, tap.getLongExtra("k", 0));
		// The first reminder started its player, and the app records music as playing with status
		// 1.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(1, ((MusicSettings) app).getMusicStatus());

		// A second alarm, for slot 4, arrives while the first sound is still on: its player is
		// only prepared, not started, and no second notification appears, which is the "once" in
		// the test name.
		Robolectric.buildActivity(ReminderService.class, fire(alarmFor(4))).setup();
		assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(1).getState());
		shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());

		// Opening the notification's tap target resets the music status to 0.
		Robolectric.buildActivity(SnoozeActivity.class, tap).setup();
		assertEquals(0, ((MusicSettings) app).getMusicStatus());
	}

	@Test
	public void snoozeListsTheMealsMedicinesAndRingsAgainLater() throws Exception {
		// Same target and slot the notification's content intent carries, built directly.
		Intent tap = new Intent(app, SnoozeActivity.class).putExtra("k", 1L);
		long before = System.currentTimeMillis();
		SnoozeActivity screen = Robolectric.buildActivity(SnoozeActivity.class, tap).setup().get();
		// the screen has been open for ten minutes when Snooze is tapped
		Field opened = SnoozeActivity.class.getDeclaredField("mCalendar");
		opened.setAccessible(true);
		((Calendar) opened.get(screen)).add(Calendar.MINUTE, -10);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Medicine to be taken are: Aspirin", shadowOf(dialog).getMessage().toString());
		// Counted before Snooze so the check below can expect exactly one new alarm.
		int set = alarms.getScheduledAlarms().size();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		long after = System.currentTimeMillis();

		assertEquals(set + 1, alarms.getScheduledAlarms().size());
		boolean snoozed = false;
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			long at = alarm.getTriggerAtMs();
			// Worked bounds: before = 10:00:30.5 gives 10:02:30.5, floored to 10:02:00, so a
			// snooze two minutes from now passes even if rounded down to the minute, while one
			// computed from the backdated mCalendar would be eight minutes early and fail.
			snoozed |= shadowOf(alarm.operation).getSavedIntent().getLongExtra("k", 0) == 1
					&& at >= (before + 120000) / 60000 * 60000 && at <= after + 120000;
		}
		assertTrue(snoozed);

		// A fresh screen for the same slot, this time answered with the negative button, which
		// leads to the active medications list.
		SnoozeActivity ok = Robolectric.buildActivity(SnoozeActivity.class, tap).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ActiveMedications.class.getName(),
				shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}
}
