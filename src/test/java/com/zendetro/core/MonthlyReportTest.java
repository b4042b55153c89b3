/*
 * Robolectric test for the monthly dose report. It seeds two drugs with doses on the 1st and 2nd
 * of the current month, plus one dose a year earlier. It then checks the table rows, steps back a
 * month, and returns through the month button.
 */
package com.zendetro.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLMyMedication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MonthlyReportTest {

	/**
	 * Joins one table row's cell texts with single spaces, giving for example Aspirin(2) 1 1 1 0.
	 */
	private static String row(TableLayout table, int index) {
		TableRow row = (TableRow) table.getChildAt(index);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++)
			text.append(i == 0 ? "" : " ").append(((TextView) row.getChildAt(i)).getText());
		return text.toString();
	}

	@Test
	public void reportCountsEachDrugsDosesByMonth() {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(ZendeTro.class).setup();
		Calendar day = Calendar.getInstance();
		SimpleDateFormat mdy = new SimpleDateFormat("MM-dd-yyyy");
		// day ends up on the 2nd of this month, so stepping it back a month later stays valid for
		// every month.
		day.set(Calendar.DAY_OF_MONTH, 1);
		String first = mdy.format(day.getTime());
		day.set(Calendar.DAY_OF_MONTH, 2);
		String second = mdy.format(day.getTime());
		DLMyMedication drugs = new DLMyMedication(app);
		drugs.addMyMedication(0, "Aspirin", "", first, second, "Before Food", 1, 0);
		drugs.addMyMedication(0, "Ibuprofen", "", first, second, "After Food", 1, 0);
		DLActivityList doses = new DLActivityList(app);
		// Aspirin gets one T, one M and one C dose this month, and Ibuprofen gets two S doses on
		// the 2nd.
		doses.AddActivityList(0, 1, first, "T", 1, 1);
		doses.AddActivityList(0, 1, first, "M", 2, 1);
		doses.AddActivityList(0, 1, second, "C", 1, 1);
		doses.AddActivityList(0, 2, second, "S", 1, 1);
		doses.AddActivityList(0, 2, second, "S", 2, 1);
		Calendar lastYear = (Calendar) day.clone();
		lastYear.add(Calendar.YEAR, -1);
		// Same month and day a year back, which the report must leave out.
		doses.AddActivityList(0, 1, mdy.format(lastYear.getTime()), "T", 1, 1);

		MonthlyReport screen = Robolectric.buildActivity(MonthlyReport.class).setup().get();
		TableLayout table = (TableLayout) screen.findViewById(R.id.tblLogReport);
		Button month = (Button) screen.findViewById(R.id.btnMonth);
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(day.getTime()), month.getText().toString());
		assertEquals(2, table.getChildCount());
		// The four counts follow the order T, M, C, S. Aspirin's T count staying at 1 shows that
		// last year's dose is not counted. The bracketed figures match each drug's days with
		// doses: two for Aspirin and one for Ibuprofen.
		assertEquals("Aspirin(2) 1 1 1 0", row(table, 0));
		assertEquals("Ibuprofen(1) 0 0 0 2", row(table, 1));

		screen.findViewById(R.id.btnBack).performClick();
		day.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("MMMM yyyy").format(day.getTime()), month.getText().toString());
		// An empty month shows a toast and clears the table.
		assertEquals("No records for this month", ShadowToast.getTextOfLatestToast());
		assertEquals(0, table.getChildCount());

		// The month button brings the report back to the current month.
		month.performClick();
		assertEquals(2, table.getChildCount());
		AlarmSettingsTest.assertNoCursorLeft();
	}
}
