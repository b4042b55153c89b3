/*
 * Shows a table of per-tablet counts for one month at a time and lets the user step back and
 * forward between months. The shared calendar currentDate holds the displayed month: startUp
 * resets it to today, ChangeMonth moves it by one month, and both write the month name and year on
 * the month button. After each move, LoadMonth is called with the two-digit month and queries
 * DLReport for that month and iYear, then rebuilds the table rows. The options menu closes the
 * screen through its Home item.
 */
package com.zendetro.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.data.DLReport;
import com.zendetro.entity.MonthlyReportEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MonthlyReport extends Activity {


	private ArrayList<HashMap<String, Object>> loglist;
	/**
	 * The month being shown; iDay, iMonth and iYear are copied from it after each change, so they
	 * must be refreshed before LoadMonth reads iYear.
	 */
	private Calendar currentDate = Calendar.getInstance();
	private int iDay = 0;
	/**
	 * Zero-based like Calendar.MONTH, so it needs adding one before pad builds the query month.
	 */
	private int iMonth = 0;
	private int iYear = 0;
	private boolean isToday = false;
	private String strActiveMonth = "";

	/**
	 * Indexed by the zero-based Calendar.MONTH value, 0 for January through 11 for December.
	 */
	String[] monthName = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };

	private ListView listView;
	TextView lblC1, lblC2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monthly_logreport);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		Button btnMonth = (Button) findViewById(R.id.btnMonth);
		lblC1 = (TextView) findViewById(R.id.lblC1);
		lblC2 = (TextView) findViewById(R.id.lblC2);
		// startUp must run after lblC1 and lblC2 are found, because LoadMonth reads their widths.
		startUp();

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChangeMonth(-1);
				isToday = false;
				// The month is changed first so that iMonth and iYear already hold the new month
				// when the query is built.
				LoadMonth(pad(iMonth + 1));
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChangeMonth(1);
				isToday = false;
				LoadMonth(pad(iMonth + 1));
			}
		});

		btnMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the month label jumps back to the current month.
				startUp();
			}
		});
	}

	/**
	 * Writes a fixed sample string to testreport.txt in the app's internal files directory;
	 * FileOutputStream without append replaces any earlier content, and any failure is only
	 * logged.
	 */
	public void generateTextFile() {
		try {
			String str = "This is sample text for text file generation dynamically in coding for report";

			File myFile = new File(getFilesDir(), "testreport.txt");
			if (!myFile.exists())
				myFile.createNewFile();
			// Try to open that File
			FileOutputStream fOut = new FileOutputStream(myFile);
			Log.i("<<<< file name: ",myFile.getPath());
			// This writes the data into the file
			
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.write(str);
			myOutWriter.flush();
			myOutWriter.close();
			fOut.close();

		} catch (Exception e) {
			Log.e("MonthlyReport", "Report file not written", e);
		}
	}

	/**
	 * Resets the shown month to today's date, updates the button label and loads that month's
	 * rows.
	 */
	public void startUp() {
		Button btnMonth = (Button) findViewById(R.id.btnMonth);
		iMonth = currentDate.get(Calendar.MONTH);
		iYear = currentDate.get(Calendar.YEAR);
		iDay = currentDate.get(Calendar.DAY_OF_MONTH);
		Calendar curDate = Calendar.getInstance();
		final int curMonth = curDate.get(Calendar.MONTH);
		final int curYear = curDate.get(Calendar.YEAR);
		final int cDate = curDate.get(Calendar.DAY_OF_MONTH);

		currentDate.set(Calendar.MONTH, curMonth);
		currentDate.set(Calendar.YEAR, curYear);
		currentDate.set(Calendar.DAY_OF_MONTH, cDate);

		iMonth = currentDate.get(Calendar.MONTH);
		iYear = currentDate.get(Calendar.YEAR);
		iDay = currentDate.get(Calendar.DAY_OF_MONTH);
		String StrMonth = monthName[curMonth];
		btnMonth.setText(StrMonth + " " + curYear);
		LoadMonth(pad(curMonth + 1));
	}

	/**
	 * Only -1 and 1 move the calendar; any other value leaves the date as it is and just rewrites
	 * the label. Calendar.add carries across years, so stepping back from January (0) gives
	 * December (11) of the previous year, and it clamps the day, so the 31st moved forward into a
	 * 30-day month becomes the 30th.
	 */
	public void ChangeMonth(int month) {
		Button btnMonth = (Button) findViewById(R.id.btnMonth);
		if (month == -1) {
			currentDate.add(Calendar.MONTH, -1);
		} else if (month == 1) {

			currentDate.add(Calendar.MONTH, 1);
		}
		iDay = currentDate.get(Calendar.DAY_OF_MONTH);

		iMonth = currentDate.get(Calendar.MONTH);
		iYear = currentDate.get(Calendar.YEAR);

		currentDate.set(iYear, iMonth, iDay);
		String StrMonth = monthName[currentDate.get(Calendar.MONTH)];
		strActiveMonth = StrMonth + " " + currentDate.get(Calendar.YEAR);
		btnMonth.setText(strActiveMonth);
	}

	/**
	 * Zero-pads one-digit numbers to two characters: 3 gives "03", 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Expects a two-digit month from pad; the key passed to DLReport is that month, a dash and the
	 * four-digit iYear, for example "03-" followed by the year. The table is cleared before
	 * querying, so a month without data leaves it empty and shows a toast.
	 */
	public void LoadMonth(String month) {
		DLReport dlr = new DLReport(getBaseContext());
		// The shown year goes with the month, so the same month of another year is not counted.
		ArrayList<MonthlyReportEntity> results = dlr.getMonthlyReport(month + "-" + iYear);
		TableLayout tblReport = (TableLayout) findViewById(R.id.tblLogReport);

		tblReport.removeAllViews();

		if (results != null && results.size() > 0) {
			tblReport.removeAllViews();
			int rw1 = lblC1.getWidth();
			int rw2 = lblC2.getWidth();
			// Header labels are not measured yet before the first layout pass
			if (rw1 == 0) {
				rw1 = 236;
			}
			if (rw2 == 0) {
				rw2 = 52;
			}

			for (int i = 0; i < results.size(); i++) {
				TableRow newRow = new TableRow(this);
				// Each result becomes one row of five cells: the tablet name with its day count,
				// then the taken, missed, cancelled and scheduled counts.
				newRow.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				TextView txttabletName = new TextView(this);
				txttabletName.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 3.0f));
				txttabletName.setText(results.get(i).getTabletName() + "("
						+ results.get(i).getNoOfDays() + ")");
				txttabletName.setWidth(rw1);
				txttabletName.setPadding(0, 20, 0, 0);
				txttabletName.setTextColor(Color.WHITE);
				newRow.addView(txttabletName);

				TextView txttaken = new TextView(this);
				txttaken.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				txttaken.setText(String.valueOf(results.get(i).getTakenCount()));
				txttaken.setWidth(rw2);
				txttaken.setTextColor(Color.WHITE);
				txttaken.setGravity(Gravity.CENTER);
				newRow.addView(txttaken);

				TextView txtmissed = new TextView(this);
				txtmissed.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				txtmissed.setText(String.valueOf(results.get(i)
						.getMissedCount()));
				txtmissed.setWidth(rw2);
				txtmissed.setTextColor(Color.WHITE);
				txtmissed.setGravity(Gravity.CENTER);
				newRow.addView(txtmissed);

				TextView txtcanceled = new TextView(this);
				txtcanceled.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				txtcanceled.setText(String.valueOf(results.get(i)
						.getCancelledCount()));
				txtcanceled.setWidth(rw2);
				txtcanceled.setTextColor(Color.WHITE);
				txtcanceled.setGravity(Gravity.CENTER);
				newRow.addView(txtcanceled);

				TextView txtScheduled = new TextView(this);
				txtScheduled.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				txtScheduled.setText(String.valueOf(results.get(i)
						.getScheduledCount()));
				txtScheduled.setWidth(rw2);
				txtScheduled.setTextColor(Color.WHITE);
				txtScheduled.setGravity(Gravity.CENTER);
				newRow.addView(txtScheduled);

				tblReport.addView(newRow, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT));
			}
		} else {
			Toast.makeText(this, "No records for this month",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.log_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The Home item is matched by its title text, not by id, so the screen closes only when
		// that title is exactly "Home"; the method returns true for every item.
		if (!item.hasSubMenu() && item.getTitle().equals("Home")) {
			this.finish();
		}
		return true;
	}

}
