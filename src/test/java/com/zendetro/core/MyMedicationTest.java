/*
 * Robolectric tests for the medication form. They fill it through its text fields and its date,
 * meal and meal-type dialogs, then save. They check the drug row, one dose row per chosen meal per
 * day, and the AlarmManager alarms whose ids are kept in DLAlarmSettings. fillForm and pickOption
 * are also used by other test classes. restoreZone resets the zone that some tests change through
 * TimeZone.setDefault or MealTimingTest.clockAt.
 */
package com.zendetro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLAlarmSettings;
import com.zendetro.data.DLMealTime;
import com.zendetro.data.DLMyMedication;
import com.zendetro.entity.ActivityEntity;
import com.zendetro.entity.MyMedicationEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyMedicationTest {

	private Context app;

	@Before
	public void seedMealTimes() {
		app = RuntimeEnvironment.getApplication();
		// The main screen is set up before each test, as in the other test classes here.
		Robolectric.buildActivity(ZendeTro.class).setup();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(null);
	}

	private MyMedication open() {
		return Robolectric.buildActivity(MyMedication.class).setup().get();
	}

	private static void pickDate(MyMedication screen, int buttonId, Calendar day) {
		screen.findViewById(buttonId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are 0-based like Calendar.MONTH, so the fields pass straight
		// across.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the chosen date to the form before the next step runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the name and picks dates from the first to the last day, two meals and a meal type. */
	static void fillForm(MyMedication screen, String name, Calendar first, Calendar last) {
		((EditText) screen.findViewById(R.id.txtDrug)).setText(name);
		((EditText) screen.findViewById(R.id.txtDrugDetails)).setText("one tablet");
		pickDate(screen, R.id.btnStartDate, first);
		pickDate(screen, R.id.btnEndDate, last);
		// Items 0 and 3 of the meal dialog are Breakfast and Dinner, which appear as meal ids 1
		// and 4 in the saved doses.
		pressMealsOk(screen, 0, 3);
		screen.findViewById(R.id.btnTimeType).performClick();
		// Meal type item 1 is saved as After Food.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
	}

	private static Calendar inDays(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return day;
	}

	@Test
	public void saveWritesTheDrugItsDosesAndTheirAlarms() {
		MyMedication screen = open();
		// Two days, tomorrow and the day after, times two meals gives four doses.
		fillForm(screen, "Aspirin", inDays(1), inDays(2));
		screen.findViewById(R.id.btnSave).performClick();

		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		List<MyMedicationEntity> drugs = new DLMyMedication(app).listAllMyMedication();
		assertEquals(1, drugs.size());
		assertEquals("Aspirin", drugs.get(0).drugName);
		assertEquals("After Food", drugs.get(0).mealType);
		ArrayList<ActivityEntity> doses = new DLActivityList(app).getAllActivityList();
		// All four doses are scheduled (S), belong to the new drug, and use meal 1 or 4.
		assertEquals(4, doses.size());
		for (ActivityEntity dose : doses) {
			assertEquals("S", dose.status);
			assertEquals(drugs.get(0).drugId, dose.drugId);
			assertTrue(dose.mealId == 1 || dose.mealId == 4);
		}

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		// Each dose gets its own alarm, and each alarm's request code is one of the kept ids.
		assertEquals(4, scheduled.size());
		int[] kept = new DLAlarmSettings(app).getAlarmIds();
		assertEquals(4, kept.length);
		// The test expects tomorrow's breakfast alarm at exactly the default 08:30. It carries k =
		// 1, the meal id that OnAlarmReceiver passes on.
		Calendar breakfast = inDays(1);
		breakfast.set(Calendar.HOUR_OF_DAY, 8);
		breakfast.set(Calendar.MINUTE, 30);
		breakfast.set(Calendar.SECOND, 0);
		breakfast.set(Calendar.MILLISECOND, 0);
		boolean breakfastAlarm = false;
		for (ScheduledAlarm alarm : scheduled) {
			PendingIntent pi = alarm.operation;
			assertEquals(OnAlarmReceiver.class.getName(),
					shadowOf(pi).getSavedIntent().getComponent().getClassName());
			int code = shadowOf(pi).getRequestCode();
			assertTrue(Arrays.stream(kept).anyMatch(id -> id == code));
			breakfastAlarm |= alarm.getTriggerAtMs() == breakfast.getTimeInMillis()
					&& shadowOf(pi).getSavedIntent().getLongExtra("k", 0) == 1;
		}
		assertTrue(breakfastAlarm);
	}

	@Test
	public void saveRefusesAMissingNameOrAnEndBeforeTheStart() {
		MyMedication screen = open();
		fillForm(screen, "", inDays(1), inDays(2));
		screen.findViewById(R.id.btnSave).performClick();
		// An empty name is refused first, with its own toast.
		assertEquals("Please enter drug name", ShadowToast.getTextOfLatestToast());

		screen = open();
		fillForm(screen, "Aspirin", inDays(2), inDays(1));
		screen.findViewById(R.id.btnSave).performClick();
		// An end date before the start gives a different toast. Neither attempt writes a drug or a
		// dose.
		assertEquals("End Date should be greater", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DLMyMedication(app).listAllMyMedication().size());
		assertEquals(0, new DLActivityList(app).getAllActivityList().size());
	}

	private static String pressMealsOk(MyMedication screen, int... toggled) {
		screen.findViewById(R.id.btnTime).performClick();
		AlertDialog meals = (AlertDialog) ShadowDialog.getLatestDialog();
		// Items are toggled by index, so each call flips those meals from the state the dialog
		// opens with. The button label is returned for checking.
		shadowOf(Looper.getMainLooper()).idle();
		for (int item : toggled)
			shadowOf(meals).clickOnItem(item);
		meals.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((Button) screen.findViewById(R.id.btnTime)).getText().toString();
	}

	@Test
	public void mealDialogKeepsAMealUncheckedWhenReopened() {
		MyMedication screen = open();
		// Each reopening starts from the last confirmed choice. Unchecking Dinner sticks, and
		// opening then pressing OK with no clicks keeps Breakfast alone.
		assertEquals("Breakfast,Dinner", pressMealsOk(screen, 0, 3));
		assertEquals("Breakfast", pressMealsOk(screen, 3));
		assertEquals("Breakfast", pressMealsOk(screen));
	}

	@Test
	public void aPastCourseGetsItsDosesButNoAlarm() {
		// The course spans the change to summer time, so one of its days is an hour short.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// Three fixed days of a course already over, with two meals each, give six doses, the
		// short day included. No alarm is set and no id is kept.
		Calendar first = Calendar.getInstance(), last = Calendar.getInstance();
		first.set(2026, Calendar.MARCH, 7);
		last.set(2026, Calendar.MARCH, 9);
		MyMedication screen = open();
		fillForm(screen, "Aspirin", first, last);
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals(6, new DLActivityList(app).getAllActivityList().size());
		assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().size());
		assertEquals(0, new DLAlarmSettings(app).getAlarmIds().length);
	}

	@Test
	public void aLeadThatCrossesTheHourSetsNoPastAlarm() {
		// A local clock of 10:01 with breakfast at 10:05 AM and a 15-minute lead points the alarm
		// at 9:50, which is already past.
		MealTimingTest.clockAt(10, 1);
		new DLMealTime(app).UpdateNewMealTime(1, "Breakfast", "10:05 AM", 15, 2);
		MyMedication screen = open();
		fillForm(screen, "Aspirin", Calendar.getInstance(), Calendar.getInstance());
		screen.findViewById(R.id.btnSave).performClick();
		// A one-day course still writes both meals' doses. Only alarms before the current minute
		// fail the check.
		assertEquals(2, new DLActivityList(app).getAllActivityList().size());
		MealTimingTest.assertNoAlarmInThePast(app);
	}

	@Test
	public void editChangesNameAndDetailsAndOpensTheList() {
		// Drug 1 with meal type Bed Time and one taken (T) lunch dose, id 1, which the form is
		// opened to edit.
		new DLMyMedication(app).addMyMedication(0, "Aspirin", "one tablet", "01-05-2026",
				"01-06-2026", "Bed Time", 1, 0);
		new DLActivityList(app).AddActivityList(0, 1, "01-05-2026", "T", 2, 1);
		MyMedication screen = Robolectric.buildActivity(MyMedication.class,
				new Intent(app, MyMedication.class).putExtra("activityId", 1))
				.setup().get();
		EditText name = (EditText) screen.findViewById(R.id.txtDrug);
		assertEquals("Aspirin", name.getText().toString());
		// The form fills from that dose: its lunch meal, Taken for status T, and a start date that
		// can't be changed.
		assertEquals("Lunch,", ((Button) screen.findViewById(R.id.btnTime)).getText().toString());
		assertEquals("Taken", ((Button) screen.findViewById(R.id.btnStatus)).getText().toString());
		assertTrue(!screen.findViewById(R.id.btnStartDate).isEnabled());

		name.setText("Aspirin Forte");
		screen.findViewById(R.id.btnSave).performClick();
		// Saving the edit rewrites drug 1's name. The form then moves on to the list and closes.
		assertEquals("Aspirin Forte", new DLMyMedication(app).getDrugDetailsById(1).drugName);
		assertEquals(ActiveMedications.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/** Picks an item of the screen's own options menu, as inflated from its resource. */
	static void pickOption(Activity screen, int itemId) {
		// The activity inflates its own menu into a RoboMenu and handles the chosen item itself,
		// with no menu shown.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(itemId));
	}

	@Test
	public void optionsMenuOpensTheListAndTheSettings() {
		MyMedication screen = open();
		// myMeds_list opens the medication list, and myMeds_settings below opens meal timing.
		pickOption(screen, R.id.myMeds_list);
		assertEquals(ActiveMedications.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen = open();
		pickOption(screen, R.id.myMeds_settings);
		assertEquals(MealTiming.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
