/*
 * Robolectric tests for the screen that lists one day's doses. Before each test, seed() puts two
 * drugs and five dose rows, spread over today and tomorrow, into a fresh database. Each test then
 * drives ActiveMedications through clicks, dialogs and menus, and checks the list and the rows
 * left in the data layers. List rows are read by building adapter views, so those checks don't
 * depend on layout. Long-press actions need the real child rows that the list has laid out.
 */
package com.zendetro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLMyMedication;
import com.zendetro.entity.ActivityEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ActiveMedicationsTest {

	private Context app;
	private Calendar tomorrow;

	/**
	 * Formats a day as month-day-year, the form used for the seeded start, end and dose dates.
	 */
	private static String day(Calendar c) {
		return new SimpleDateFormat("MM-dd-yyyy").format(c.getTime());
	}

	/** Aspirin: today breakfast (1) and dinner (2, taken), tomorrow breakfast (3);
	 *  Ibuprofen: today lunch (4), tomorrow lunch (5). */
	@Before
	public void seed() {
		app = RuntimeEnvironment.getApplication();
		// The main screen is set up before any rows are written, as every test class here does.
		Robolectric.buildActivity(ZendeTro.class).setup();
		tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		String today = day(Calendar.getInstance()), next = day(tomorrow);
		DLMyMedication drugs = new DLMyMedication(app);
		drugs.addMyMedication(0, "Aspirin", "one tablet", today, next, "Before Food", 1, 0);
		drugs.addMyMedication(0, "Ibuprofen", "200 mg", today, next, "After Food", 1, 0);
		DLActivityList doses = new DLActivityList(app);
		// Dose rows get ids 1 to 5 in call order. Going by the note above, the fifth argument 1, 2
		// or 4 is breakfast, lunch or dinner.
		doses.AddActivityList(0, 1, today, "S", 1, 1);
		doses.AddActivityList(0, 1, today, "T", 4, 1);
		doses.AddActivityList(0, 1, next, "S", 1, 1);
		doses.AddActivityList(0, 2, today, "S", 2, 1);
		doses.AddActivityList(0, 2, next, "S", 2, 1);
	}

	private static String drugAt(ListView list, int position) {
		// getView with a null convertView inflates a fresh row from the adapter's data, so this
		// works even for rows that are not on screen.
		TextView name = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.lblDrug);
		return name.getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ArrayList<Integer> activityIds() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (ActivityEntity a : new DLActivityList(app).getAllActivityList())
			ids.add(a.activityId);
		return ids;
	}

	@Test
	public void listShowsTheDayAndStepsBetweenDays() {
		ActiveMedications screen = Robolectric.buildActivity(ActiveMedications.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.MedicationView1);
		Button date = (Button) screen.findViewById(R.id.btnDate);
		// Today holds doses 1, 4 and 2. Position 1 being Ibuprofen puts its lunch dose between
		// Aspirin's breakfast and dinner.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Aspirin", drugAt(list, 0));
		assertEquals("Ibuprofen", drugAt(list, 1));
		assertEquals("08:30 AM", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.lblTime)).getText().toString());

		// Tomorrow holds doses 3 and 5. The date button then reads the unpadded day of month, the
		// full month name and the year.
		screen.findViewById(R.id.btnNext).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + " "
				+ new SimpleDateFormat("MMMM").format(tomorrow.getTime()) + " "
				+ tomorrow.get(Calendar.YEAR), date.getText().toString());

		screen.findViewById(R.id.btnBack).performClick();
		assertEquals(3, list.getAdapter().getCount());

		screen.findViewById(R.id.btnNext).performClick();
		// Clicking the date button returns to today, whose label uses the dd-MMMM-yyyy form
		// followed by (Today).
		date.performClick();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(new SimpleDateFormat("dd-MMMM-yyyy").format(Calendar.getInstance().getTime())
				+ "(Today)", date.getText().toString());
	}

	@Test
	public void tappingADoseStoresTheChosenStatus() {
		ActiveMedications screen = Robolectric.buildActivity(ActiveMedications.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.MedicationView1);
		// Row 0 is Aspirin's breakfast dose 1. Item 2 of the status dialog is expected to store T
		// and turn that row's icon green.
		list.performItemClick(null, 0, 0);
		AlertDialog status = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(status).clickOnItem(2);
		assertEquals("T", new DLActivityList(app).getStatusByDrugId(1, 1));
		ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imgStatus);
		assertEquals(R.drawable.ic_status_green, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** Long-presses the row at position and picks the context menu item titled title. */
	private static void longPress(ListView list, int position, String title) {
		// Runs pending main-looper work first so the list's rows exist before getChildAt. Matching
		// items by title keeps the helper independent of the menu's order.
		idle();
		list.showContextMenuForChild(list.getChildAt(position));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no context menu item " + title);
	}

	@Test
	public void longPressActionsRemoveOnlyTheRowsTheyName() {
		ActiveMedications screen = Robolectric.buildActivity(ActiveMedications.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.MedicationView1);

		// Deleting row 0 removes dose 1 and nothing else.
		longPress(list, 0, "Delete this dose");
		assertEquals("[2, 3, 4, 5]", activityIds().toString());

		// today now lists Ibuprofen (4) then Aspirin's taken dinner (2)
		longPress(list, 1, "Delete scheduled doses");
		// Deleting scheduled doses from Aspirin's dinner row removes Aspirin's status S dose 3 but
		// keeps dose 2, which is marked T.
		assertEquals("[2, 4, 5]", activityIds().toString());

		// Row 0 is now Ibuprofen's dose 4. Deleting all occurrences drops doses 4 and 5 and drug 2
		// itself, while Aspirin stays.
		longPress(list, 0, "Delete all occurrences");
		assertEquals("[2]", activityIds().toString());
		assertNull(new DLMyMedication(app).getDrugDetailsById(2));
		assertEquals("Aspirin", new DLMyMedication(app).getDrugDetailsById(1).drugName);

		// Only dose 2 is left at row 0, so Edit must pass its activity id to the form.
		longPress(list, 0, "Edit");
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyMedication.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getIntExtra("activityId", 0));
	}

	@Test
	public void optionsMenuAddOpensTheForm() {
		ActiveMedications screen = Robolectric.buildActivity(ActiveMedications.class).setup().get();
		MyMedicationTest.pickOption(screen, R.id.add_med);
		assertEquals(MyMedication.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
