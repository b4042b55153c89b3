/*
 * Robolectric tests for the meal timing screen. They pick times, the alarm lead and the snooze
 * through its dialogs, save, and then check the stored meal rows and the alarms recorded by the
 * shadow AlarmManager. Each test starts with one scheduled breakfast dose tomorrow, so saving has
 * a dose to set an alarm for. clockAt and assertNoAlarmInThePast are shared with MyMedicationTest
 * to test a lead that reaches back across an hour boundary. restoreZone undoes clockAt after every
 * test.
 */
package com.zendetro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLAlarmSettings;
import com.zendetro.data.DLMealTime;
import com.zendetro.entity.MealTimeEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MealTimingTest {

	private Context app;
	private Calendar tomorrow;

	@Before
	public void seed() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(ZendeTro.class).setup();
		tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Breakfast dose of drug 1 for tomorrow, written in the month-day-year form the data layer
		// takes.
		new DLActivityList(app).AddActivityList(0, 1,
				new SimpleDateFormat("MM-dd-yyyy").format(tomorrow.getTime()), "S", 1, 1);
	}

	@After
	public void restoreZone() {
		// A null default makes TimeZone fall back to the system zone, which undoes clockAt.
		TimeZone.setDefault(null);
	}

	/** Moves the local clock, through the default time zone, to hour:minute of some day. */
	static void clockAt(int hour, int minute) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Computes the minutes to add to UTC so that local time reads hour:minute. At 15:40 UTC,
		// clockAt(10, 1) gives 601 − 940 = −339, a zone 5 h 39 min behind UTC. The offset stays
		// within a day either way, so the local date may differ from the UTC date.
		int offset = hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "Local"));
	}

	static void assertNoAlarmInThePast(Context app) {
		// Integer division floors the time to the start of its minute, so 10:01:37 becomes
		// 10:01:00 and an alarm set within the current minute still passes.
		long minute = System.currentTimeMillis() / 60000 * 60000;
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms())
			assertTrue(new Date(alarm.getTriggerAtMs()).toString(), alarm.getTriggerAtMs() >= minute);
	}

	private static String text(MealTiming screen, int id) {
		return ((Button) screen.findViewById(id)).getText().toString();
	}

	private static void pickBreakfast(MealTiming screen, int hour, int minute) {
		screen.findViewById(R.id.btnBreakFast).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker as a user would. The positive button then delivers the time
		// to the screen's listener.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveStoresTheTimesAndSetsTheAlarmsAgain() {
		// ReminderManager's request codes come from the clock cast to int, so half the time
		// they are negative.
		int oldId = -5;
		// An older alarm with request code −5, recorded in DLAlarmSettings, which the save is
		// expected to cancel and replace.
		PendingIntent old = PendingIntent.getBroadcast(app, oldId,
				new Intent(app, OnAlarmReceiver.class).putExtra("k", 1L), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				tomorrow.getTimeInMillis(), old);
		new DLAlarmSettings(app).addAlarmSettings(oldId);
		((MusicSettings) app).setMusicStatus(1);

		MealTiming screen = Robolectric.buildActivity(MealTiming.class).setup().get();
		assertEquals("08:30 AM", text(screen, R.id.btnBreakFast));
		assertEquals("08:30 PM", text(screen, R.id.btnDinner));
		pickBreakfast(screen, 9, 0);
		assertEquals("09:00 AM", text(screen, R.id.btnBreakFast));
		screen.findViewById(R.id.btnAlarm).performClick();
		// Item 2 of the lead dialog is 10 minutes and item 1 of the snooze dialog is 5, as the
		// stored Alarm and Snooze values below show.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		screen.findViewById(R.id.btnSnooze).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("10 min", text(screen, R.id.btnAlarm));
		screen.findViewById(R.id.btnSave).performClick();

		ArrayList<MealTimeEntity> meals = new DLMealTime(app).GetMealTimes();
		assertEquals("09:00 AM", meals.get(0).MealTime);
		// Lunch keeps its starting time, and every meal row gets the same lead and snooze.
		assertEquals("01:30 PM", meals.get(1).MealTime);
		for (MealTimeEntity meal : meals) {
			assertEquals(10, meal.Alarm);
			assertEquals(5, meal.Snooze);
		}
		assertEquals(0, ((MusicSettings) app).getMusicStatus());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Only one alarm is left. The −5 one is gone, and the new alarm's request code is the
		// single id now kept.
		assertEquals(1, scheduled.size());
		int[] kept = new DLAlarmSettings(app).getAlarmIds();
		assertEquals(1, kept.length);
		assertTrue(kept[0] != oldId);
		assertEquals(kept[0], shadowOf(scheduled.get(0).operation).getRequestCode());
		// Tomorrow's 9:00 AM breakfast less the 10-minute lead gives 8:50:00.000.
		Calendar due = (Calendar) tomorrow.clone();
		due.set(Calendar.HOUR_OF_DAY, 8);
		due.set(Calendar.MINUTE, 50);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		assertEquals(due.getTimeInMillis(), scheduled.get(0).getTriggerAtMs());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNoonTimeStaysNoon() {
		MealTiming screen = Robolectric.buildActivity(MealTiming.class).setup().get();
		pickBreakfast(screen, 12, 5);
		// 12:05 from the 24-hour picker shows as PM. With the lead untouched, the alarm falls at
		// hour 12 itself, not hour 0.
		assertEquals("12:05 PM", text(screen, R.id.btnBreakFast));
		screen.findViewById(R.id.btnSave).performClick();
		Calendar due = (Calendar) tomorrow.clone();
		due.set(Calendar.HOUR_OF_DAY, 12);
		due.set(Calendar.MINUTE, 5);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		assertEquals(due.getTimeInMillis(), shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().get(0).getTriggerAtMs());
	}

	@Test
	public void aLeadThatCrossesTheHourSetsNoPastAlarm() {
		// At 10:01 local time, a 10:05 breakfast with a 10-minute lead would ring at 9:55, which
		// is already past. The dose added for today makes that alarm a candidate.
		clockAt(10, 1);
		new DLActivityList(app).AddActivityList(0, 1,
				new SimpleDateFormat("MM-dd-yyyy").format(new Date()), "S", 1, 1);
		MealTiming screen = Robolectric.buildActivity(MealTiming.class).setup().get();
		pickBreakfast(screen, 10, 5);
		screen.findViewById(R.id.btnAlarm).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		screen.findViewById(R.id.btnSave).performClick();
		// Tomorrow's seeded dose may still schedule an alarm. Only alarms before the current
		// minute fail.
		assertNoAlarmInThePast(app);
	}

	@Test
	public void cancelAndHomeStoreNothing() {
		MealTiming screen = Robolectric.buildActivity(MealTiming.class).setup().get();
		pickBreakfast(screen, 7, 15);
		// Cancel drops the picked 7:15, so the stored breakfast stays at 08:30 AM.
		screen.findViewById(R.id.btnCancel).performClick();
		assertEquals("08:30 AM", new DLMealTime(app).GetMealTimes().get(0).MealTime);
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(MealTiming.class).setup().get();
		// The log_home options item closes the screen as well.
		MyMedicationTest.pickOption(screen, R.id.log_home);
		assertTrue(screen.isFinishing());
	}
}
