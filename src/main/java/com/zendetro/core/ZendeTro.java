/*
 * Home screen. Each button starts another activity, except About, which shows a bundled HTML page
 * in a WebView inside a dialog. Every onCreate ends by making sure the four meal-time rows exist.
 * It writes defaults with ids 1 to 4 and "hh:mm AM/PM" times, the form MealTiming loads, parses
 * and updates.
 */
package com.zendetro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.zendetro.data.DLMealTime;

public class ZendeTro extends Activity {

	/**
	 * Set when the activity is constructed, and used as the context for the About dialog and its
	 * WebView.
	 */
	private Context context = ZendeTro.this;
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Capture button clicks
		Button btnMyMeds = (Button) findViewById(R.id.btnMyMeds);
		Button btnSettings = (Button) findViewById(R.id.btnSettings);
		Button btnList = (Button) findViewById(R.id.btnList);
		Button btnLog = (Button) findViewById(R.id.btnLog);
		Button btnHelp = (Button) findViewById(R.id.btnHelp);
		Button btnAbout = (Button) findViewById(R.id.btnAbout);
		Button btnAlarmSettings = (Button) findViewById(R.id.btnAlarmSettings);

		// Register the onClick listeners
		btnList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				LaunchActiveList();

			}
		});

		// Register the onClick listeners
		btnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				LaunchSettings();
			}
		});

		// Register the onClick listeners
		btnLog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				LaunchMonthlyReportLog();

			}
		});
		// Register the onClick listeners
		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				LaunchHelpMenu();

			}
		});

		// Register the onClick listeners
		btnAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// The Close button's listener is empty; the dialog closes when any of its buttons
				// is pressed.
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("About ZendeTro").setIcon(R.drawable.ic_launcher);
				WebView wv = new WebView(context);
				String weburl = "file:///android_asset/about.htm";
				wv.loadUrl(weburl);
				alert.setView(wv);
				alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {  
		             public void onClick(DialogInterface dialog, int which) {  
		             }  
				}); 
				alert.show();
			}
		});

		btnAlarmSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				LaunchAlarmSettings();
			}
		});

		// Register the onClick listeners
		btnMyMeds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				LaunchMyMeds();

			}
		});

		// Runs after the listeners on every creation, so meal rows exist before Settings opens
		// MealTiming.
		GenerateMealTime();
	}

	protected void LaunchActiveList() {
		Intent iMT = new Intent(this, ActiveMedications.class);
		startActivity(iMT);
	}

	protected void LaunchSettings() {
		Intent iMT = new Intent(this, MealTiming.class);
		startActivity(iMT);
	}

	protected void LaunchMyMeds() {
		Intent iMT = new Intent(this, MyMedication.class);
		startActivity(iMT);
	}

	protected void LaunchAlarmSettings() {
		Intent musicIntent = new Intent(this, AlarmSettings.class);
		startActivity(musicIntent);
	}

	protected void LaunchMonthlyReportLog() {
		Intent logIntent = new Intent(this, MonthlyReport.class);
		startActivity(logIntent);
	}
	
	protected void LaunchHelpMenu() {
		Intent helpIntent = new Intent(this, Help.class);
		startActivity(helpIntent);
	}

	protected void GenerateMealTime() {
		DLMealTime dMT = new DLMealTime(getBaseContext());

		// Any count other than four adds the four default rows: alarm offset 0 and snooze 2, which
		// MealTiming shows as "0" and "2".
		if (dMT.GetMealTimesCount() != 4) {
			dMT.AddNewMealTime(1, "Breakfast", "08:30 AM", 0, 2);
			dMT.AddNewMealTime(2, "Lunch", "01:30 PM", 0, 2);
			dMT.AddNewMealTime(3, "Evening", "05:30 PM", 0, 2);
			dMT.AddNewMealTime(4, "Dinner", "08:30 PM", 0, 2);
		}
	}
}
