/*
 * Shows the medication schedule for one day and lets the user change each entry's status or delete
 * entries. StartUp sets the shown day to today, and ChangeDate moves it one day at a time; both
 * leave the day in strActiveDate, which LoadActiveList passes to DLMealTime.GetActiveList.
 * LoadActiveList rebuilds mylist on every call. Click, context-menu and dialog handlers look rows
 * up in mylist by list position, so each write through DLActivityList is followed by a reload to
 * keep rows and data in step.
 */
package com.zendetro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLMealTime;
import com.zendetro.entity.ActiveListEntity;
import com.zendetro.entity.MealTimeEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ActiveMedications extends Activity {
	public Framework framework = new Framework();
	private ListView listview;
	/**
	 * One map per shown row, in adapter order; every value is stored as a String except the three
	 * drawable ids used by the adapter.
	 */
	private ArrayList<HashMap<String, Object>> mylist;

	private String txtDrugName = "";
	/**
	 * Day currently shown, in "MM-dd-yyyy" form, as handed to GetActiveList.
	 */
	private String strActiveDate = "";
	private String strActiveDateLong = "";
	private String meal = "";

	private int stsValue = 0;
	private int iDay = 0;
	/**
	 * Zero-based month as returned by Calendar.MONTH, so it must get +1 before formatting.
	 */
	private int iMonth = 0;
	private int iYear = 0;
	private int k = 0;
	private boolean isToday = false;
	

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_medication);
		// Runs after setContentView because it looks up btnDate and the list view and loads
		// today's rows.
		StartUp();
		Button btnNext = (Button) findViewById(R.id.btnNext);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		Button btnDate = (Button) findViewById(R.id.btnDate);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Moves the stored day forward one day; the reload then uses the new
				// strActiveDate.
				ChangeDate(1);
				isToday = false;
				LoadActiveList(strActiveDate);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ChangeDate(-1);
				isToday = false;
				LoadActiveList(strActiveDate);
			}
		});

		btnDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Resets to the current day, rebuilding the button label and the list.
				StartUp();
			}
		});

		listview = (ListView) findViewById(R.id.MedicationView1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				final HashMap<String, Object> result = mylist.get(position);
				String sts = (String) result.get("status");
				// Maps the status letter to 1..4, the same order as the dialog items below; for
				// example "T" gives 3, so "Taken" (index 2) is preselected. An unknown letter
				// gives 0, and the index -1 leaves no item checked.
				stsValue = getStatusId(sts.charAt(0));
				txtDrugName = (String) result.get("drugName");
				final CharSequence[] items = { "Scheduled", "Canceled",
						"Taken", "Missed" };
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						ActiveMedications.this);
				alertbox.setTitle(txtDrugName);
				alertbox.setSingleChoiceItems(items, stsValue - 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// which = index of clicked item (starting from
								// 0)
								stsValue = which + 1;
								String stsimg = getStatusImage(stsValue);
								String activityidString = result.get(
										"activityId").toString().trim();
								// Ids were stored as strings by LoadActiveList, so they are parsed
								// back here; an empty string leaves the id at 0.
								int activityid = 0;
								if (!(activityidString == null || activityidString
										.equalsIgnoreCase("")))
									activityid = Integer
											.parseInt(activityidString);

								DLActivityList actList = new DLActivityList(
										getBaseContext());
								actList.updateActivityStatus(activityid,
										stsimg);
								// Reloads so the status icon and mylist show the new value before
								// the dialog closes.
								LoadActiveList(strActiveDate);
								dialog.dismiss();
							}
						});
				AlertDialog alert = alertbox.create();
				alert.show();
			};
		});
		registerForContextMenu(listview);

		DLMealTime dl = new DLMealTime(getBaseContext());
		ArrayList<MealTimeEntity> results = dl.GetMealTimes();
		// Joins all meal times with commas, e.g. two rows "08:00" and "13:00" give "08:00,13:00".
		for (int i = 0; i < results.size(); i++) {
			if (i == 0)
				meal = results.get(i).MealTime;
			else
				meal = meal + ","+results.get(i).MealTime;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		menu.setHeaderTitle("Modifiy Drug");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		DLActivityList actList = new DLActivityList(getBaseContext());
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// With SimpleAdapter the row id equals the row position, so it can index mylist directly.
		int value = (int) info.id;
		final HashMap<String, Object> result = mylist.get(value);

		String activityidString = result.get("activityId").toString().trim();
		String drugIdString = result.get("drugId").toString().trim();
		int activityid = 0;
		if (!(activityidString == null || activityidString
				.equalsIgnoreCase("")))
			activityid = Integer.parseInt(activityidString);
		int drugId = 0;
		if (!(drugIdString == null || drugIdString.equalsIgnoreCase("")))
			drugId = Integer.parseInt(drugIdString);

		Intent intent;
		// Each delete branch reloads the current day afterwards so the list and mylist drop the
		// removed rows.
		switch (item.getItemId()) {
		case R.id.menucontext_edit_med:
			Toast.makeText(getApplicationContext(),
					"Only Drug Name & details can be edited....!",
					Toast.LENGTH_SHORT).show();
			// The edit screen gets only the activity id and loads the rest itself.
			intent = new Intent(this, MyMedication.class);
			intent.putExtra("activityId", activityid);
			startActivity(intent);

			break;

		case R.id.menucontext_delete_med: {

			Toast.makeText(getApplicationContext(),
					"delete : activity id : " + activityid, Toast.LENGTH_SHORT)
					.show();
			actList.deleteActivity(activityid);
			LoadActiveList(strActiveDate);

			break;
		}
		case R.id.menucontext_deleteScheduled_med: {

			// Scheduled deletes are keyed by drug id, not activity id, so they act on all of the
			// drug's rows.
			actList.deleteOnScheduledActivity(drugId);
			Toast.makeText(getApplicationContext(), "deleted scheduled", Toast.LENGTH_SHORT).show();
			LoadActiveList(strActiveDate);

			break;
		}
		case R.id.menucontext_deleteOccurrence_med: {
			
			// Removes the drug's activities and then the drug record itself, both by drug id.
			actList.deleteOnOccurrenceActivity(drugId);
			actList.deleteOnOccurrenceDrug(drugId);

			Toast.makeText(getApplicationContext(), "deleted all occurrence", Toast.LENGTH_SHORT).show();
			LoadActiveList(strActiveDate);

			break;
		}
		default:
			// Items not handled here go to the framework; the handled cases fall through to return
			// true.
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Turns a status letter into the 1-based position used by the status dialog; any other letter
	 * gives 0.
	 */
	public int getStatusId(char sts) {
		int id = 0;
		switch (sts) {
		case 'S':
			id = 1;
			break;
		case 'C':
			id = 2;
			break;
		case 'T':
			id = 3;
			break;
		case 'M':
			id = 4;
			break;
		}
		return id;
	}

	/**
	 * Inverse of getStatusId: 1..4 give "S", "C", "T", "M", and any other number keeps the default
	 * "S".
	 */
	public String getStatusImage(int sts) {
		String status = "S";
		switch (sts) {
		case 1:
			status = "S";
			break;
		case 2:
			status = "C";
			break;
		case 3:
			status = "T";
			break;
		case 4:
			status = "M";
			break;
		}
		return status;
	}

	public void StartUp() {
		Button btnDate = (Button) findViewById(R.id.btnDate);
		Calendar currentDate = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat Longformatter = new SimpleDateFormat("dd-MMMM-yyyy");
		// The short form matches the "MM-dd-yyyy" format ChangeDate builds, so both paths query
		// the store with the same date format.
		String dateNow = formatter.format(currentDate.getTime());
		iMonth = currentDate.get(Calendar.MONTH);
		iDay = currentDate.get(Calendar.DAY_OF_MONTH);
		iYear = currentDate.get(Calendar.YEAR);
		strActiveDate = dateNow;
		strActiveDateLong = Longformatter.format(currentDate.getTime());
		btnDate.setText(strActiveDateLong + "(Today)");
		isToday = true;
		LoadActiveList(dateNow);
	}

	/**
	 * Fetches the rows for the given date and copies each field into a map as a String, adding
	 * drawable ids for meal, meal type and status, then binds a new adapter.
	 */
	public void LoadActiveList(String dateNow) {
		DLMealTime dlM = new DLMealTime(getBaseContext());
		ArrayList<ActiveListEntity> results = dlM.GetActiveList(dateNow);
	
		ListView list = (ListView) findViewById(R.id.MedicationView1);
		// A new list is built on every call, so handlers always index the rows that are currently
		// shown.
		mylist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < results.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			map.put("activityId", results.get(i).activityId +"");
			map.put("drugId", results.get(i).drugId +"");
			map.put("drugName", results.get(i).drugName +"");
			map.put("drugDetails", results.get(i).drugDetails+"");
			map.put("activityDate", results.get(i).activityDate +"");
			map.put("startDate", results.get(i).startDate +"");
			map.put("endDate", results.get(i).endDate +"");
			map.put("mealId", results.get(i).mealId +"");
			// Meal ids 1 to 4 pick the morning, noon, evening and night icons; any other id puts
			// no mealImage entry.
			if (results.get(i).mealId == 1)
			{
				map.put("mealImage", R.drawable.ic_morning);
			}
			else if (results.get(i).mealId == 2)
			{
				map.put("mealImage", R.drawable.ic_noon);
			}
			else if (results.get(i).mealId == 3)
			{
				map.put("mealImage", R.drawable.ic_evening);	
			}
			else if (results.get(i).mealId == 4)
			{
				map.put("mealImage", R.drawable.ic_night);	
			}		
			map.put("mealName", results.get(i).mealName +"");
			map.put("mealTime", results.get(i).mealTime +"");
			map.put("mealType", results.get(i).mealType +"");
			// Only these three exact texts get a meal-type icon.
			if (results.get(i).mealType.equals("Before Food"))
			{
				map.put("mealTypeImage", R.drawable.ic_before);
			}
			else if (results.get(i).mealType.equals("After Food"))
			{
				map.put("mealTypeImage", R.drawable.ic_after);
			}
			else if (results.get(i).mealType.equals("Bed Time"))
			{
				map.put("mealTypeImage", R.drawable.ic_bedtime);
			}
			map.put("mustAlarm", results.get(i).mustAlarm +"");
			map.put("alarm", results.get(i).alarm +"");
			map.put("status", results.get(i).status +"");
			// "C", "T" and "M" get blue, green and red; every other status, including "S", shows
			// yellow.
			if (results.get(i).status.equals("C"))
			{
				map.put("statusImage", R.drawable.ic_status_blue);
			}
			else if (results.get(i).status.equals("T"))
			{
				map.put("statusImage", R.drawable.ic_status_green);
			}
			else if (results.get(i).status.equals("M"))
			{
				map.put("statusImage", R.drawable.ic_status_red);
			}
			else
			{
				map.put("statusImage", R.drawable.ic_status_yellow);
			}
			
			map.put("dismissed", results.get(i).dismissed +"");
			map.put("alarmStatus", results.get(i).alarmStatus +"");
			mylist.add(map);
		}
		
		// The six keys bind in order to the six row views, e.g. "statusImage" to imgStatus.
		SimpleAdapter mSchedule = new SimpleAdapter(this,
				mylist,
				R.layout.list_row, new String[] { "drugName", "drugDetails",
						"mealTime", "mealImage", "mealTypeImage", "statusImage" }, new int[] {
						R.id.lblDrug, R.id.lblDesc, R.id.lblTime, R.id.imgDay, R.id.imgTime, R.id.imgStatus});
		list.setAdapter(mSchedule);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.medmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by their title text; each handled item except Home opens its
		// screen first, and all three close this one.
		if (!item.hasSubMenu()) {
			Intent iMT = new Intent(this, MyMedication.class);
			Intent settings = new Intent(this, MealTiming.class);
			if (item.getTitle().equals("Add")) {
				startActivity(iMT);
				finish();
			} else if (item.getTitle().equals("Home")) {
				finish();
			} else if(item.getTitle().equals("Settings"))
			{
				startActivity(settings);
				finish();
			}
		}
		return true;
	}

	

	/**
	 * Only -1 and 1 move the date; any other value keeps the stored day but still rebuilds both
	 * strings and the button label.
	 */
	public void ChangeDate(int iPos) {
		Calendar dt = Calendar.getInstance();
		Button btnDate = (Button) findViewById(R.id.btnDate);

		dt.set(iYear, iMonth, iDay);
		if (iPos == -1)
			dt.add(Calendar.DATE, -1);
		else if (iPos == 1)
			dt.add(Calendar.DATE, 1);

		iDay = dt.get(Calendar.DAY_OF_MONTH);
		iMonth = dt.get(Calendar.MONTH);
		iYear = dt.get(Calendar.YEAR);
		strActiveDateLong = dt.get(Calendar.DAY_OF_MONTH) + " "
				+ framework.MonthText(dt.get(Calendar.MONTH)) + " "
				+ dt.get(Calendar.YEAR);
		// Month is stored zero-based, so iMonth 2 with day 5 gives "03-05-" followed by the year.
		strActiveDate = pad(iMonth + 1) + "-" + pad(dt.get(Calendar.DAY_OF_MONTH))
				+ "-" + dt.get(Calendar.YEAR);
		btnDate.setText(strActiveDateLong);
	}

	/**
	 * Zero-pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private static String pad(int c) {
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
}
