/*
 * Lets the user edit four meal times, one alarm offset and one snooze interval, then saves them
 * and schedules the reminders again. The button labels hold the state while the screen is open.
 * LoadTimings fills them from DLMealTime, and the time pickers and choice dialogs rewrite them.
 * Save parses the labels back into fields. On save the stored times are written, every stored
 * alarm id is cancelled and cleared, and each alarm activity goes through setAlarms. There
 * setDateForAlarm fills the shared mCalendar, which is then handed to ReminderManager.
 */
package com.zendetro.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLAlarmSettings;
import com.zendetro.data.DLMealTime;
import com.zendetro.entity.ActivityEntity;
import com.zendetro.entity.MealTimeEntity;

import java.util.ArrayList;
import java.util.Calendar;

public class MealTiming extends Activity implements OnClickListener {
	/**
	 * Ids passed to showDialog; onCreateDialog and updateTimeDisplay switch on them to pick the
	 * button and listener for each meal.
	 */
	static final int BREAKFAST_DIALOG_ID = 1;
	static final int LUNCH_TIME_DIALOG_ID = 2;
	static final int EVENING_TIME_DIALOG_ID = 3;
	static final int DINNER_TIME_DIALOG_ID = 4;
	static final int ALARM_TIME_DIALOG_ID = 5;

	private Button btnBreakFast;
	private Button btnLunch;
	private Button btnEvening;
	private Button btnDinner;
	private Button btnSave;
	private Button btnAlarm;
	private Button btnSnooze;
	private Button btnCancel;

	/**
	 * Filled from the button labels only when Save is pressed, then passed to updateMealTime.
	 */
	private String _bMealTime;
	private String _lMealTime;
	private String _eMealTime;
	private String _dMealTime;
	private int _alarm;
	private int _snooze;

	/**
	 * Scratch time shared by onCreateDialog and the four OnTimeSetListeners. It holds 24-hour
	 * values until updateTimeDisplay turns mHour into a 12-hour value in place.
	 */
	private int mHour;
	private int mMinute;

	private Context mContext;
	private AlarmManager mAlarmManager;
	/**
	 * One calendar reused for every alarm. setDateForAlarm overwrites its fields, and setAlarms
	 * passes it to ReminderManager straight after, before the next alarm changes it.
	 */
	private Calendar mCalendar;
	private DLMealTime mealDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meal_time);
		// almSet is used only by the save listener, to read and clear the stored alarm ids.
		almSet = new DLAlarmSettings(getBaseContext());
		mContext = this;
		mAlarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		// LoadTimings looks up the buttons itself and sets their text before any listener exists.
		// The findViewById calls below assign the same fields again.
		LoadTimings();

		// setDateForAlarm needs both mCalendar and mealDB, so they must exist before Save can be
		// pressed.
		mCalendar = Calendar.getInstance();
		mealDB = new DLMealTime(getBaseContext());

		// Capture button clicks
		btnBreakFast = (Button) findViewById(R.id.btnBreakFast);
		btnLunch = (Button) findViewById(R.id.btnLunch);
		btnEvening = (Button) findViewById(R.id.btnEvening);
		btnDinner = (Button) findViewById(R.id.btnDinner);

		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnAlarm = (Button) findViewById(R.id.btnAlarm);
		btnSnooze = (Button) findViewById(R.id.btnSnooze);
		
		// The activity is the alarm button's listener, and its onClick opens the alarm offset
		// chooser.
		btnAlarm.setOnClickListener(this);
		

		btnBreakFast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Android calls onCreateDialog only the first time an id is shown and reuses that
				// dialog afterwards. The picker's start time therefore comes from the button text
				// at that first call.
				showDialog(BREAKFAST_DIALOG_ID);
			}
		});

		btnLunch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(LUNCH_TIME_DIALOG_ID);
			}
		});

		btnEvening.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(EVENING_TIME_DIALOG_ID);
			}
		});

		btnDinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DINNER_TIME_DIALOG_ID);
			}
		});
		
		final MealTiming timing = this;
		btnSnooze.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Use an array of CharSequences to show in the menu
				final CharSequence[] snoozeSchedule = {"2 min","5 min","10 min"};
				AlertDialog.Builder snoozeAlertBox = new AlertDialog.Builder(timing);
				snoozeAlertBox.setTitle("Set Time");
				int _snooze_tmp = 0;

				// Preselects the current snooze from the number before the first space. For "5
				// min", 5 gives index 1 and 10 gives index 2; any other number, "2 min" included,
				// selects index 0. parseInt throws if the label does not start with digits.
				String snoozeTime = btnSnooze.getText().toString().trim();

				if (snoozeTime != null && !snoozeTime.equalsIgnoreCase("")) {
					String[] sTimes = snoozeTime.split(" ");
					_snooze_tmp = Integer.parseInt(sTimes[0]);
				}
				int snoozevalue = 0;

				if (_snooze_tmp == 5) {
					snoozevalue = 1;
				} else if (_snooze_tmp == 10) {
					snoozevalue = 2;
				}
				// Picking an item only changes the button label; nothing is stored until Save.
				snoozeAlertBox.setSingleChoiceItems(snoozeSchedule, snoozevalue, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						Button btnSnoozeStatus = (Button)MealTiming.this.findViewById(R.id.btnSnooze);
						btnSnoozeStatus.setText(snoozeSchedule[which]);
						dialog.dismiss();
					}
				});

				AlertDialog dialog = snoozeAlertBox.create();
				dialog.show();
			}
		});
		
		OnClickListener saveListener = new OnClickListener() {
			public void onClick(View arg0) {
				// "on time" gives 0 and "15 min" gives 15. A bare stored number such as "15", as
				// set by LoadTimings, parses the same way.
				String alarmTime = btnAlarm.getText().toString().trim();

				if (alarmTime != null && !alarmTime.equalsIgnoreCase("")) {
					String[] aTimes = alarmTime.split(" ");
					if (aTimes[0].equals("on"))
						_alarm = 0;
					else
						_alarm = Integer.parseInt(aTimes[0]);
				}

				// "10 min" gives 10; a bare number from LoadTimings parses directly.
				String snoozeTime = btnSnooze.getText().toString().trim();

				if (snoozeTime != null && !snoozeTime.equalsIgnoreCase("")) {
					String[] sTimes = snoozeTime.split(" ");
					if (sTimes[0].equals("On"))
						_snooze = 0;
					else
						_snooze = Integer.parseInt(sTimes[0]);
				}

				// The meal times are saved as the label text, for example "01:30 PM", the form
				// that setDateForAlarm and onCreateDialog split apart.
				_bMealTime = btnBreakFast.getText().toString().trim();
				_lMealTime = btnLunch.getText().toString().trim();
				_eMealTime = btnEvening.getText().toString().trim();
				_dMealTime = btnDinner.getText().toString().trim();

				// The same alarm and snooze values go to all four meals. This must run before
				// setAlarms, because setDateForAlarm reads the offset and meal times back from the
				// database.
				updateMealTime(_bMealTime, _lMealTime, _eMealTime, _dMealTime,
						_alarm, _snooze);
				Toast.makeText(getBaseContext(), "Saved", Toast.LENGTH_SHORT)
						.show();

				// The cast requires the application object to be a MusicSettings; this resets its
				// music status to 0.
				MusicSettings ms = (MusicSettings) getApplicationContext();
				ms.setMusicStatus(0);

				DLActivityList actList = new DLActivityList(
						getBaseContext());
				
				// Stored alarm ids are cancelled while almSet still holds them, then the list is
				// cleared, and only then is every alarm activity scheduled again from the saved
				// times. Ids of 0 are skipped; the clock-based ids may be negative.
				ArrayList<ActivityEntity> lst = actList.getAlarmActivityList();
				int[] aIds = almSet.getAlarmIds();
				for (int i = 0; i < aIds.length; i++) 
				{
					if(aIds[i] != 0)
					{
						deleteAlarms(aIds[i]);
					}
				}
				almSet.deleteAlarmId();
				for (int i = 0; i < lst.size(); i++) 
					{
						// The activity's date string and meal number go in; setAlarms also uses
						// the meal number as the reminder id.
						setAlarms(lst.get(i).activityDate,lst.get(i).mealId);
					}
				
				MealTiming.this.finish();

			}
		};
		
		btnSave.setOnClickListener(saveListener);
		
		OnClickListener cancelListener = new OnClickListener()
		{
			public void onClick(View arg0) {
				MealTiming.this.finish();
			}
		};
		
		btnCancel.setOnClickListener(cancelListener);

	}
	
	/**
	 * Builds a broadcast PendingIntent for OnAlarmReceiver with the given request code.
	 * AlarmManager.cancel removes alarms whose PendingIntent matches on request code and intent,
	 * so the id must equal the one used when the alarm was set.
	 */
	private void deleteAlarms(int id)
	{
		Intent i = new Intent(mContext, OnAlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, id, i,
		PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(pi);
	}
	/**
	 * Schedules a reminder only when setDateForAlarm accepts the time. The meal number, cast to
	 * long, is the reminder id, and the shifted mCalendar is the time.
	 */
	public void setAlarms(String adate,int tValue)
	{
		boolean status = setDateForAlarm(adate,tValue);
		if(status)
		{
			ReminderManager reminderMgr = new ReminderManager(this);
			reminderMgr.setReminder((long) tValue, mCalendar);
		}
	}
	/**
	 * aDate is read as month-day-year and the meal time as "hh:mm AM/PM". The alarm offset is
	 * subtracted from the meal time, so "01:30 PM" with a 10 minute offset sets the calendar to
	 * 13:20. Returns true only when compareAlarmDate gives 1, or gives 0 and compareAlarmTime
	 * accepts the time.
	 */
	public boolean setDateForAlarm(String aDate,int mealNo )
	{
		boolean sts = false;
		// Stored meal time in "hh:mm AM/PM" form, looked up by meal number 1 to 4.
		String mealTimeValue = mealDB.getMealTimesById(mealNo);
		String[] dateValue = aDate.split("-");
		String[] fullDate = mealTimeValue.split(" ");
		String[] dates = fullDate[0].split(":");
		
		if(dateValue.length > 0)
		{
			
			// The date parts are read month first, day second, year third; a date with fewer than
			// three dash-separated parts throws here.
			int d = Integer.parseInt(dateValue[1]);
			int m = Integer.parseInt(dateValue[0]);
			int y = Integer.parseInt(dateValue[2]);
			int h = Integer.parseInt(dates[0]);
			int min = Integer.parseInt(dates[1]);
			// A PM hour other than 12 gains 12, so "08:30 PM" gives 20 and "12:15 PM" stays 12. AM
			// hours are kept as written.
			if(fullDate[1].equalsIgnoreCase("PM")) 
			{
				 if (h != 12) {
					 h = h + 12;
		         }
			}
			// Alarm offset in minutes, read from the rows that updateMealTime has just written.
			int am = mealDB.getAlarmTime();
			mCalendar.set(Calendar.YEAR, y);
			mCalendar.set(Calendar.MONTH, m-1);
			mCalendar.set(Calendar.DAY_OF_MONTH, d);

			mCalendar.set(Calendar.HOUR_OF_DAY, h);
			mCalendar.set(Calendar.MINUTE, min);
			// Calendar.add carries across hour and day borders: 00:05 with a 10 minute offset
			// becomes 23:55 on the previous day.
			mCalendar.add(Calendar.MINUTE, -am);
			int tempMinute = mCalendar.get(Calendar.MINUTE);
			MyMedication myMed = new MyMedication();
			// The offset may move the alarm into an earlier hour or day, so the check reads the
			// shifted calendar.
			int x = myMed.compareAlarmDate(mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH));
			if(x==1)
			{
				sts = true;
			}
			else if(x==0)
			{
				if(myMed.compareAlarmTime(mCalendar.get(Calendar.HOUR_OF_DAY),tempMinute))
				{
					sts = true;
				}
			}
			
			
		}
		return sts;
	}
	/**
	 * Rewrites one meal button from mHour and mMinute as "hh:mm AM/PM". Hour 13 becomes "01 PM"
	 * and hour 12 stays "12 PM". Hours below 12 keep their value with "AM", so 13:05 shows "01:05
	 * PM" and 09:00 shows "09:00 AM".
	 */
	private void updateTimeDisplay(int id) {
		
		String amPm = "AM";
		switch (id) {
		case BREAKFAST_DIALOG_ID:
			btnBreakFast.setText("");
			if (mHour >= 12) {
				amPm = "PM";
				mHour = mHour - 12;
				if (mHour == 0) {
					mHour = mHour + 12;
				}
			}
			btnBreakFast.setText(new StringBuilder().append(pad(mHour))
					.append(":").append(pad(mMinute)).append(" " + amPm));
			break;
		case LUNCH_TIME_DIALOG_ID:
			btnLunch.setText("");
			if (mHour >= 12) {
				amPm = "PM";
				mHour = mHour - 12;
				if (mHour == 0) {
					mHour = mHour + 12;
				}
			}
			btnLunch.setText(new StringBuilder().append(pad(mHour)).append(":")
					.append(pad(mMinute)).append(" " + amPm));
			break;
		case EVENING_TIME_DIALOG_ID:
			btnEvening.setText("");
			if (mHour >= 12) {
				amPm = "PM";
				mHour = mHour - 12;
				if (mHour == 0) {
					mHour = mHour + 12;
				}
			}
			btnEvening.setText(new StringBuilder().append(pad(mHour))
					.append(":").append(pad(mMinute)).append(" " + amPm));
			break;
		case DINNER_TIME_DIALOG_ID:
			btnDinner.setText("");
			if (mHour >= 12) {
				amPm = "PM";
				mHour = mHour - 12;
				if (mHour == 0) {
					mHour = mHour + 12;
				}
			}
			btnDinner.setText(new StringBuilder().append(pad(mHour)).append(":")
					.append(pad(mMinute)).append(" " + amPm));
			break;
		}

	}

	/**
	 * Pads to two digits for values below 10: 7 gives "07" and 30 gives "30".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Each listener copies the picked 24-hour time into the shared fields, then formats it into
	 * its own meal button.
	 */
	private TimePickerDialog.OnTimeSetListener breakFastListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(BREAKFAST_DIALOG_ID);
		}
	};
	
	private TimePickerDialog.OnTimeSetListener lunchListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(LUNCH_TIME_DIALOG_ID);
		}
	};

	private TimePickerDialog.OnTimeSetListener teaListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(EVENING_TIME_DIALOG_ID);
		}
	};

	private TimePickerDialog.OnTimeSetListener dinnerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay(DINNER_TIME_DIALOG_ID);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case BREAKFAST_DIALOG_ID: {
			String breakFast = btnBreakFast.getText().toString();
			String[] bf = breakFast.split(":");
			String[] bf1 = bf[1].split(" ");

			if (bf1[1].equalsIgnoreCase("PM")) {
				int val = Integer.parseInt(bf[0]);
				// 12 PM is already hour 12 on a 24-hour clock
				if (val != 12)
					bf[0] = String.valueOf(val + 12);
			}
			mHour = Integer.parseInt(bf[0]);
			mMinute = Integer.parseInt(bf1[0]);

			return new TimePickerDialog(this, breakFastListener, mHour,
					mMinute, false);
		}

		case LUNCH_TIME_DIALOG_ID: {
			String lunch = btnLunch.getText().toString();
			String[] ln = lunch.split(":");
			String[] ln1 = ln[1].split(" ");

			if (ln1[1].equalsIgnoreCase("PM")) {
				int val = Integer.parseInt(ln[0]);
				if (val != 12)
					ln[0] = String.valueOf(val + 12);
			}
			mHour = Integer.parseInt(ln[0]);
			mMinute = Integer.parseInt(ln1[0]);
			return new TimePickerDialog(this, lunchListener, mHour, mMinute,
					false);
		}

		case EVENING_TIME_DIALOG_ID: {
			String evening = btnEvening.getText().toString();
			String[] eve = evening.split(":");
			String[] eve1 = eve[1].split(" ");

			if (eve1[1].equalsIgnoreCase("PM")) {
				int val = Integer.parseInt(eve[0]);
				if (val != 12)
					eve[0] = String.valueOf(val + 12);
			}

			mHour = Integer.parseInt(eve[0]);
			mMinute = Integer.parseInt(eve1[0]);
			return new TimePickerDialog(this, teaListener, mHour, mMinute,
					false);
		}

		case DINNER_TIME_DIALOG_ID: {
			String dinner = btnDinner.getText().toString();
			String[] din = dinner.split(":");
			String[] din1 = din[1].split(" ");

			if (din1[1].equalsIgnoreCase("PM")) {
				int val = Integer.parseInt(din[0]);
				if (val != 12)
					din[0] = String.valueOf(val + 12);
			}

			mHour = Integer.parseInt(din[0]);
			mMinute = Integer.parseInt(din1[0]);
			return new TimePickerDialog(this, dinnerListener, mHour, mMinute,
					false);
		}
		}
		// Ids without a case create no dialog.
		return null;
	}

	
	 
	/**
	 * Stored alarm ids, created in onCreate; the save listener reads and clears them.
	 */
	private DLAlarmSettings almSet;

	/**
	 * Alarm offset chooser. The number in the current label selects the matching item: 5, 10, 15
	 * and 20 give indexes 1 to 4, and "on time" or any other value gives index 0. Picking an item
	 * only relabels the button.
	 */
	public void onClick(View v) {
		// Use an array of CharSequences to show in the menu
		final CharSequence[] timeSchedule = {"on time","5 min","10 min","15 min","20 min"};
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Set Time");
		int _alarm_tmp = 0;

		String alarmTime = btnAlarm.getText().toString().trim();

		if (alarmTime != null && !alarmTime.equalsIgnoreCase("")) {
			String[] aTimes = alarmTime.split(" ");
			if (aTimes[0].equals("on"))
				_alarm_tmp = 0;
			else
				_alarm_tmp = Integer.parseInt(aTimes[0]);
		}
		int almvalue = 0;
		if (_alarm_tmp == 5) {
			almvalue = 1;
		} else if (_alarm_tmp == 10) {
			almvalue = 2;
		} else if (_alarm_tmp == 15) {
			almvalue = 3;
		} else if (_alarm_tmp == 20) {
			almvalue = 4;
		}

		alertbox.setSingleChoiceItems(timeSchedule,almvalue, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Button btnAlarmStatus = (Button)MealTiming.this.findViewById(R.id.btnAlarm);
				btnAlarmStatus.setText(timeSchedule[which]);
				dialog.dismiss();
			}
		});

		AlertDialog dialog = alertbox.create();
		dialog.show();
	}


	/**
	 * Updates rows 1 to 4 with fixed names. These are the ids that GenerateMealTime creates and
	 * that setDateForAlarm looks up as meal numbers.
	 */
	protected void updateMealTime(String bMealTime, String lMealTime,
			String eMealTime, String dMealTime, int alarm, int snooze) {

		DLMealTime dMT = new DLMealTime(getBaseContext());
		dMT.UpdateNewMealTime(1, "Breakfast", bMealTime, alarm, snooze);
		dMT.UpdateNewMealTime(2, "Lunch", lMealTime, alarm, snooze);
		dMT.UpdateNewMealTime(3, "Evening", eMealTime, alarm, snooze);
		dMT.UpdateNewMealTime(4, "Dinner", dMealTime, alarm, snooze);
	}

	/**
	 * Fills the buttons only when exactly four rows exist, taking them in order as breakfast,
	 * lunch, evening and dinner. Alarm and snooze come from the first row and show as bare numbers
	 * such as "0" or "2". It returns false otherwise and leaves the layout's own text in place,
	 * which onCreateDialog then has to parse.
	 */
	public boolean LoadTimings() {

		DLMealTime dl = new DLMealTime(getBaseContext());

		ArrayList<MealTimeEntity> results = dl.GetMealTimes();

		btnBreakFast = (Button) findViewById(R.id.btnBreakFast);
		btnLunch = (Button) findViewById(R.id.btnLunch);
		btnEvening = (Button) findViewById(R.id.btnEvening);
		btnDinner = (Button) findViewById(R.id.btnDinner);

		btnAlarm = (Button) findViewById(R.id.btnAlarm);
		btnSnooze = (Button) findViewById(R.id.btnSnooze);

		if (results.size() == 4) {
			btnBreakFast.setText(results.get(0).MealTime + "");
			btnLunch.setText(results.get(1).MealTime + "");
			btnEvening.setText(results.get(2).MealTime + "");
			btnDinner.setText(results.get(3).MealTime + "");

			btnAlarm.setText(results.get(0).Alarm + "");
			btnSnooze.setText(results.get(0).Snooze + "");
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.log_menu, menu);
		return true;
	}

	/**
	 * Only an item titled "Home" closes the screen. Every selection returns true, so each item
	 * counts as handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		if (!item.hasSubMenu()) {
			if(item.getTitle().equals("Home"))
				MealTiming.this.finish();
		}
		return true;
	}
}
