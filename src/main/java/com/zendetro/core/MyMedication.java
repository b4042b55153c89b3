/*
 * Runs the screen for entering or editing one medication: drug name, details, meal timings, meal
 * type, status and a start and end date. Each chooser writes its pick into a button label and an
 * index field. Save first copies those labels into string fields through validateMyMedication,
 * then either adds the medication or, in edit mode, renames it. Adding stores one drug row, then
 * for each day in the range and each chosen meal one activity row and, if still ahead, a reminder
 * before that meal. Edit mode comes from an "activityId" extra, and it disables every chooser so
 * only the name and details can change.
 */
package com.zendetro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLMealTime;
import com.zendetro.data.DLMyMedication;
import com.zendetro.entity.MyMedicationEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyMedication extends Activity implements View.OnClickListener {

	private EditText txtdrugName, txtdrugDetails;
	private Button btnTime, btnTimeType, btnStatus, btnStartDate, btnEndDate,
			btnSave, btnCancel;
	private DLMealTime mealDB;
	private DLActivityList actList;
	private DLMyMedication medList;
	private Calendar mCalendar;
	MusicSettings musicSett;
	/**
	 * Meal checkbox state, one slot per meal in the order Breakfast, Lunch, Evening, Dinner; -1
	 * means unchecked and any value above -1 means checked.
	 */
	private int[] TIMES = { -1, -1, -1, -1 };
	/**
	 * statusId indexes the status dialog list and the "STMC" letters; timeTypeId -1 leaves the
	 * meal-type dialog with nothing preselected; actionStatus 0 means add and 1 means edit.
	 */
	private int timeTypeId = -1, alarmId = -1, statusId = 0, actionStatus = 0, alarm = 0;
	private Bundle extValues = null;
	/**
	 * Meal numbers 1 to 4 mapped to the names used in the timing dialog and label, so a saved
	 * label can be turned back into the numbers stored with each activity.
	 */
	private HashMap mealTimes = new HashMap();
	/**
	 * Every date label, stored date and parsed date goes through this one pattern, so labels must
	 * stay month-day-year with dashes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
	private String drugName = "", drugDetails = "", startDate = "",
			endDate = "", time = "", mealtype = "", mustalarm = "";
	/**
	 * Both date pickers share year, month and day, with month 0-based as Calendar gives it; dId is
	 * the drug found in edit mode, 0 when none.
	 */
	private int year, month, day, activityId = 0, dId = 0;
	/**
	 * These ids also select which label updateDateDisplay writes; any other value resets both
	 * labels.
	 */
	static final int START_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;

	private DatePickerDialog.OnDateSetListener mDateStartSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int Month, int Day) {
			year = y;
			month = Month;
			day = Day;
			updateDateDisplay(START_DATE_DIALOG_ID);
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int Month, int Day) {
			year = y;
			month = Month;
			day = Day;
			updateDateDisplay(END_DATE_DIALOG_ID);
		}
	};

	/**
	 * Keys 1 to 4 follow the same order as the timing dialog, so dialog index i is meal number i +
	 * 1.
	 */
	public MyMedication() {
		mealTimes.put(1, "Breakfast");
		mealTimes.put(2, "Lunch");
		mealTimes.put(3, "Evening");
		mealTimes.put(4, "Dinner");
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_medication);
		musicSett = (MusicSettings) getApplicationContext();
		mealDB = new DLMealTime(getBaseContext());
		actList = new DLActivityList(getBaseContext());
		medList = new DLMyMedication(getBaseContext());
		mCalendar = Calendar.getInstance();
		txtdrugName = (EditText) findViewById(R.id.txtDrug);
		txtdrugDetails = (EditText) findViewById(R.id.txtDrugDetails);

		btnTime = (Button) findViewById(R.id.btnTime);
		btnTime.setOnClickListener(this);
		btnTimeType = (Button) findViewById(R.id.btnTimeType);
		btnTimeType.setOnClickListener(this);
		btnStatus = (Button) findViewById(R.id.btnStatus);
		btnStatus.setOnClickListener(this);
		btnStartDate = (Button) findViewById(R.id.btnStartDate);
		btnStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows today when no date is set yet, because the shared year, month and day may
				// still hold the other picker's date.
				if (btnStartDate.getText().equals("Set Date")) {
					setCurrentDate();
				}
				showDialog(START_DATE_DIALOG_ID);
			}
		});
		btnEndDate = (Button) findViewById(R.id.btnEndDate);
		btnEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnEndDate.getText().equals("Set Date")) {
					setCurrentDate();
				}
				showDialog(END_DATE_DIALOG_ID);
			}
		});
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add path stays on this screen with cleared fields for another entry, while
				// the edit path moves to the active list after the update attempt.
				if(validateMyMedication()){
				if (actionStatus == 0) {
					addMyMedication();
				} else {
					updateDrugDetails();
					Intent activityIntent = new Intent(MyMedication.this,
							ActiveMedications.class);
					startActivity(activityIntent);
					finish();
				}
			}
		}});
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Leaves both dates unset, so the user has to pick each one before saving.
		setCurrentDate();
		updateDateDisplay(-1);
		extValues = getIntent().getExtras();
		// Any extras put the screen in edit mode, even when the activity id is 0.
		if (extValues != null) {
			this.activityId = extValues.getInt("activityId");
			setUpdateMedValues();
		}
	}

	private void setCurrentDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Needs onCreate to have bound the buttons first; the drug is found through the activity id,
	 * then the drug's stored details, meals, meal type and status fill the labels.
	 */
	public void setUpdateMedValues() {
		btnTime.setEnabled(false);
		btnTimeType.setEnabled(false);
		btnStatus.setEnabled(false);
		btnStartDate.setEnabled(false);
		btnEndDate.setEnabled(false);
		if (this.activityId != 0) {
			dId = actList.getDrugIdByActId(this.activityId);
			if (dId != 0) {
				MyMedicationEntity medDetails = medList
						.getDrugDetailsById(this.dId);
				if (medDetails != null) {
					txtdrugName.setText(medDetails.drugName);
					txtdrugDetails.setText(medDetails.drugDetails);
					btnStartDate.setText(medDetails.startDate);
					btnEndDate.setText(medDetails.endDate);
				}

				// The walk below assumes the meal ids are non-empty and ascending: for {2, 4} it
				// marks TIMES[1] and TIMES[3] and builds "Lunch,Dinner,".
				int[] mealIds = actList.getMealIdsByDrugId(dId);
				String timeValue = "";
				int j = 0;
				for (int i = 1; i <= TIMES.length; i++) {
					if (i == mealIds[j]) {
						TIMES[i - 1] = 1;
						timeValue = timeValue + getTimeString(i) + ",";
						j++;
						if (j >= mealIds.length)
							break;
					}
				}
				if (!timeValue.equalsIgnoreCase("")) {
					btnTime.setText(timeValue);
				}
				String mType = medList.getMealTypebyDrugId(this.dId);
				if (mType != null && !mType.equalsIgnoreCase("")) {
					btnTimeType.setText(mType);
				}
				String sts = actList.getStatusByDrugId(this.dId,
						this.activityId);
				if (sts != null && !sts.equalsIgnoreCase("")) {
					btnStatus.setText(getStatusString(sts));
				}
			}
		}
		// Clears the id and switches Save to the update path.
		this.activityId = 0;
		actionStatus = 1;
	}

	/**
	 * Turns a stored one-letter status into the label shown in the status dialog; letters match
	 * case-insensitively after trimming, and an unknown letter gives the unset label.
	 */
	private String getStatusString(String sts) {
		String stsValue = sts.trim(), result;
		if (stsValue.equalsIgnoreCase("S")) {
			result = "Scheduled";
		} else if (stsValue.equalsIgnoreCase("C")) {
			result = "Canceled";
		} else if (stsValue.equalsIgnoreCase("T")) {
			result = "Taken";
		} else if (stsValue.equalsIgnoreCase("M")) {
			result = "Missed";
		} else {
			result = "Set Status";
		}
		return result;
	}

	/**
	 * Meal number to name, 1 to 4; any other number gives the unset timing label.
	 */
	private String getTimeString(int value) {
		String timeValue;
		switch (value) {
		case 1:
			timeValue = "Breakfast";
			break;
		case 2:
			timeValue = "Lunch";
			break;
		case 3:
			timeValue = "Evening";
			break;
		case 4:
			timeValue = "Dinner";
			break;
		default:
			timeValue = "Set Timings";
			break;
		}
		return timeValue;
	}

	/**
	 * Relies on validateMyMedication having just filled the string fields from the labels. A date
	 * that fails to parse leaves that calendar at the current time.
	 */
	public void addMyMedication() {
		Calendar sdate = Calendar.getInstance();
		Calendar edate = Calendar.getInstance();
		try {
			sdate.setTime(sdf.parse(startDate));
			edate.setTime(sdf.parse(endDate));
		} catch (ParseException e) {
			Log.e("MyMedication", "Parse Exception occured");
		}
		int noDays = daysBetween(sdate.getTime(), edate.getTime());
		// The timing label is a comma list without spaces, such as "Breakfast,Dinner", so each
		// part matches a mealTimes value exactly.
		String[] noTimes = time.split(",");
		
		if(alarmId==-1){
		    alarm=0;
		}else{
		 alarm=alarmId;
		}
		
		medList.addMyMedication(0, drugName, drugDetails, startDate, endDate,
				mealtype, 1, 0);
		String activitydate = startDate;
		musicSett.setMusicStatus(0);
		// The new drug's id is read back after the insert, so the activity rows below point at it.
		int timeValue, drugid = medList.listLastRowUpdate();
		// The range is inclusive: start and end two days apart give three days of rows.
		for (int i = 0; i <= noDays; i++) {
			for (int j = 0; j < noTimes.length; j++) {
				timeValue = findMealTimeByValue(noTimes[j]);
				if (timeValue != -1) {
					// Each date and meal gets its own activity row with the letter of the chosen
					// status, in the order of the status dialog: S, T, M or C.
					actList.AddActivityList(0, drugid, activitydate,
							"STMC".substring(statusId, statusId + 1), timeValue, 1);
					setAlarms(activitydate, timeValue);
				}
			}
			// Moves to the next day in the same date format.
			activitydate = changeDate(activitydate);
		}

		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();

		resetAll();
	}

	/**
	 * Reminders are set only for meal times still ahead; the meal number is passed as the first
	 * argument together with the shared mCalendar.
	 */
	public void setAlarms(String adate, int tValue) {
		boolean status = setDateForAlarm(adate, tValue);
		if (status) {
			new ReminderManager(this).setReminder((long) tValue, mCalendar);
		}
	}

	/*
	 * Sets mCalendar to the reminder time for the given date and meal and
	 * returns whether that reminder still lies ahead.
	 */
	public boolean setDateForAlarm(String aDate, int mealNo) {
		boolean sts = false;
		// The stored meal time is read as "h:mm AM" or "h:mm PM", and the date as month-day-year.
		String mealTimeValue = mealDB.getMealTimesById(mealNo);
		String[] dateValue = aDate.split("-");
		String[] fullDate = mealTimeValue.split(" ");
		String[] dates = fullDate[0].split(":");
		if (dateValue.length > 0) {
			int d, m, y, h, min, minute;
			d = Integer.parseInt(dateValue[1]);
			m = Integer.parseInt(dateValue[0]);
			y = Integer.parseInt(dateValue[2]);
			h = Integer.parseInt(dates[0]);
			min = Integer.parseInt(dates[1]);
			// PM adds 12 hours except at 12, so "07:30 PM" gives 19:30 and "12:15 PM" stays 12:15.
			if (fullDate[1].equalsIgnoreCase("PM")) {
				if (h != 12) {
					h = h + 12;
				}
			}
			// The alarm offset in minutes is taken off the meal time, so a 15-minute offset on
			// 19:30 gives 19:15.
			minute = mealDB.getAlarmTime();
			mCalendar.set(Calendar.YEAR, y);
			mCalendar.set(Calendar.MONTH, m - 1);
			mCalendar.set(Calendar.DAY_OF_MONTH, d);
			mCalendar.set(Calendar.HOUR_OF_DAY, h);
			mCalendar.set(Calendar.MINUTE, min);
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);
			mCalendar.add(Calendar.MINUTE, -minute);
			int tempMinute = mCalendar.get(Calendar.MINUTE);
			// The offset may move the alarm into an earlier hour or day, so the check reads the
			// shifted calendar.
			int x = compareAlarmDate(mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH));
			if (x == 1) {
				sts = true;
			} else if (x == 0) {
				if (compareAlarmTime(mCalendar.get(Calendar.HOUR_OF_DAY), tempMinute)) {
					sts = true;
				}
			}
		}
		return sts;
	}

	/**
	 * Compares only the calendar day, from the month-day-year given, with today; both are
	 * formatted and parsed back through sdf, which drops the time of day. Returns 1 for a later
	 * day, -1 for an earlier one, and 0 for today or on a parse failure.
	 */
	public int compareAlarmDate(final int y, final int m, final int d) {
		int dateStatus = 0;
		Calendar sDate = Calendar.getInstance();
		Calendar eDate = Calendar.getInstance();
		eDate.set(Calendar.DAY_OF_MONTH, d);
		eDate.set(Calendar.MONTH, m - 1);
		eDate.set(Calendar.YEAR, y);
		final String endDate = (pad(eDate.get(Calendar.MONTH) + 1)) + "-"
				+ (pad(eDate.get(Calendar.DAY_OF_MONTH))) + "-"
				+ (eDate.get(Calendar.YEAR));
		final String srtDate = (pad(sDate.get(Calendar.MONTH) + 1)) + "-"
				+ (pad(sDate.get(Calendar.DAY_OF_MONTH))) + "-"
				+ (sDate.get(Calendar.YEAR));
		try {
			sDate.setTime(sdf.parse(srtDate));
			eDate.setTime(sdf.parse(endDate));

			if (eDate.before(sDate)) {
				dateStatus = -1; // past date
			} else if (eDate.after(sDate)) {
				dateStatus = 1; // future date
			} else {
				dateStatus = 0; // same date
			}
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return dateStatus;
	}

	/**
	 * True when hour h and minute m are now or later today; with the clock at 09:10, (9, 10) and
	 * (10, 0) are true and (9, 5) is false.
	 */
	public boolean compareAlarmTime(int h, int m) {
		boolean timeStatus = false;
		Calendar calendar = new GregorianCalendar();
		int h1 = calendar.get(Calendar.HOUR_OF_DAY);
		int m1 = calendar.get(Calendar.MINUTE);
		if (h1 == h) {
			if (m1 == m) {
				timeStatus = true;
			} else if (m1 < m) {
				timeStatus = true;
			}
		} else if (h1 < h) {
			timeStatus = true;
		}
		return timeStatus;
	}

	/**
	 * Only the name and details change, for the drug found in edit mode; an empty name or no drug
	 * id leaves the data untouched and shows a message.
	 */
	private void updateDrugDetails() {
		drugName = txtdrugName.getText().toString().trim();
		drugDetails = txtdrugDetails.getText().toString().trim();
		if (drugName != null && !drugName.equalsIgnoreCase("") && dId != 0) {
			medList.updateDrugsInActivity(dId, drugName, drugDetails);
			resetAll();
			Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.getApplicationContext(),
					"Please enter drug name", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The labels set here are the ones validateMyMedication treats as unset, so the two places
	 * must keep the same texts; "Scheduled" matches statusId 0.
	 */
	private void resetAll() {

		txtdrugName.setText("");
		txtdrugName.setHint("Enter Drug Name");
		txtdrugDetails.setText("");
		txtdrugDetails.setHint("Enter Drug Details");

		setCurrentDate();
		updateDateDisplay(-1);
		btnTime.setText("Set Timings");
		btnTimeType.setText("On");
		btnStatus.setText("Scheduled");
		timeTypeId = -1;
		alarmId = -1;
		statusId = 0;
		for (int i = 0; i < TIMES.length; i++) {
			TIMES[i] = -1;
		}
	}

	/**
	 * Gives the day after the given date, with month and year rollover done by Calendar, so 12-31
	 * becomes 01-01 of the next year; an unparsable date makes it tomorrow instead.
	 */
	public String changeDate(String date) {
		Calendar adate = Calendar.getInstance();
		try {
			adate.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		adate.add(Calendar.DATE, 1);
		return sdf
				.format(adate.getTime());
	}

	/**
	 * Reverse lookup from a meal name to its number, matched exactly and case-sensitively: "Lunch"
	 * gives 2, and an unknown name gives -1.
	 */
	public int findMealTimeByValue(String mealTimeName) {
		Iterator it = mealTimes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			if (pairs.getValue().equals(mealTimeName)) {
				return Integer.parseInt(pairs.getKey().toString());
			}
		}
		return -1;
	}

	public int daysBetween(Date d1, Date d2) {
		// Whole days, rounded, so a day an hour short or long across a daylight-saving change
		// still counts. 172800000 ms between two midnights gives 2.
		return (int) Math.round((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
	}

	/**
	 * Copies every label into its string field, which addMyMedication and updateDrugDetails then
	 * read, and checks them in order; the first one that fails shows its own message and the rest
	 * are skipped.
	 */
	public boolean validateMyMedication() {
		boolean status = false;
		drugName = txtdrugName.getText().toString().trim();
		drugDetails = txtdrugDetails.getText().toString().trim();
		startDate = btnStartDate.getText().toString().trim();
		endDate = btnEndDate.getText().toString().trim();
		time = btnTime.getText().toString().trim();
		mealtype = btnTimeType.getText().toString().trim();
		if (drugName != null && !drugName.equalsIgnoreCase("")) {
			if(startDate != null && !startDate.equalsIgnoreCase("") && !startDate.trim().equalsIgnoreCase("Set Date")){
				if(endDate != null && !endDate.equalsIgnoreCase("") && !endDate.trim().equalsIgnoreCase("Set Date")){
					if(time != null && !time.equalsIgnoreCase("") && !time.trim().equalsIgnoreCase("Set Timings")){
						// "On" is the meal-type label's unset text.
						if(mealtype != null && !mealtype.equalsIgnoreCase("") && !mealtype.trim().equalsIgnoreCase("On")){
							if(compareDate(startDate, endDate)){
								status = true;
							}
						}else{
							Toast.makeText(this.getApplicationContext(), "Please select meal type", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this.getApplicationContext(), "Please select time", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this.getApplicationContext(), "Please select end date", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this.getApplicationContext(), "Please select start date", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this.getApplicationContext(),
					"Please enter drug name", Toast.LENGTH_SHORT).show();
		}
		return status;

	}
	/**
	 * True when the start date is on or before the end date; an equal pair passes. A parse failure
	 * returns false with no message.
	 */
	private boolean compareDate(String sDateValue, String eDateValue){
		Calendar sDate = Calendar.getInstance();
		Calendar eDate = Calendar.getInstance();
		boolean status = false;
		try {
			sDate.setTime(sdf.parse(sDateValue));
			eDate.setTime(sdf.parse(eDateValue));
			if (sDate.before(eDate)) {
				status = true; 
			} else if (sDate.after(eDate)) {
				status = false; Toast.makeText(this.getApplicationContext(), "End Date should be greater", Toast.LENGTH_SHORT).show();
			} else {
				status = true; 
			}
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return status;	
	}

	private void updateDateDisplay(int i) {

		// Formats the shared date as month-day-year with a trailing space, which validation trims
		// off.
		if (i == START_DATE_DIALOG_ID) {
			btnStartDate.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(pad(month + 1)).append("-").append(pad(day))
					.append("-").append(pad(year)).append(" "));

		} else if (i == END_DATE_DIALOG_ID) {

			btnEndDate.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(pad(month + 1)).append("-").append(pad(day))
					.append("-").append(pad(year)).append(" "));
		} else {
			btnStartDate.setText("Set Date");
			btnEndDate.setText("Set Date");
		}
	}

	/**
	 * Zero-pads to two digits for month and day, so 7 becomes "07"; the year has four digits and
	 * passes through unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog datepicdialog = null;
		switch (id) {
		case START_DATE_DIALOG_ID:
			datepicdialog = new DatePickerDialog(this, mDateStartSetListener,
					year, month, day);
			break;
		case END_DATE_DIALOG_ID:
			datepicdialog = new DatePickerDialog(this, mEndDateSetListener,
					year, month, day);
		default:
			break;
		}
		return datepicdialog;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by looking each id up again, so one listener serves all three chooser
		// buttons.
		if (v == findViewById(R.id.btnStatus)) {

			// This order must match the "STMC" letters used when saving.
			final CharSequence names[] = new CharSequence[] { "Scheduled",
					"Taken", "Missed", "Canceled" };
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Set Status");
			alertbox.setSingleChoiceItems(names, statusId,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							btnStatus.setText(names[which]);
							statusId = which;
							dialog.dismiss();
						}
					});
			AlertDialog dialog = alertbox.create();
			dialog.show();
		}
		if (v == findViewById(R.id.btnTime)) {
			final CharSequence options[] = new CharSequence[] { "Breakfast",
					"Lunch", "Evening", "Dinner" };
			// Seeded from TIMES; the multi-choice list updates this array as items are toggled,
			// and only Ok copies it back, so closing the dialog any other way keeps the earlier
			// choice.
			final boolean[] selections = new boolean[options.length];
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Select Time");

			for (int i = 0; i < TIMES.length; i++) {
				if (TIMES[i] > -1) {
					selections[i] = true;
				} else {
					selections[i] = false;
				}
			}

			alertbox.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String times = "";
							for (int i = 0; i < options.length; i++) {
								if (selections[i] == true) {
									times = times + options[i] + ",";
									// Any value above -1 marks the meal as checked; the index
									// itself is not used as a meal number.
									TIMES[i] = i;
								} else {
									// An unchecked meal stays unchecked when the dialog is reopened.
									TIMES[i] = -1;
								}
							}
							if (!times.equalsIgnoreCase("")) {
								// The trailing comma is cut off, giving a label such as
								// "Breakfast,Dinner".
								btnTime.setText(times.substring(0,
										times.length() - 1));
							} else {
								btnTime.setText("Set Timings");
							}
						}

					});
			alertbox.setMultiChoiceItems(options, selections,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {

						}
					});

			AlertDialog dialog = alertbox.create();
			dialog.show();

		}
		if (v == findViewById(R.id.btnTimeType)) {

			final CharSequence onNames[] = new CharSequence[] { "Before Food",
					"After Food", "Bed Time" };
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("On");
			// Only the label is read when saving; timeTypeId just sets which item the dialog shows
			// as chosen.
			alertbox.setSingleChoiceItems(onNames, timeTypeId,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							btnTimeType.setText(onNames[which]);
							timeTypeId = which;
							dialog.dismiss();
						}
					});
			AlertDialog dialog = alertbox.create();
			dialog.show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_meds, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (!item.hasSubMenu()) {
			Intent list = new Intent(MyMedication.this,
					ActiveMedications.class);
			Intent settings = new Intent(MyMedication.this, MealTiming.class);
			if (item.getTitle().equals("List")) {
				startActivity(list);
				finish();
			} else if (item.getTitle().equals("Home")) {
				finish();
			} else if (item.getTitle().equals("Settings")) {
				startActivity(settings);
				finish();
			}
		}
		return true;
	}
}
