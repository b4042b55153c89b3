/*
 * Checks the home screen: starting it seeds the meal-time table, each of its buttons opens a fixed
 * screen, and its About dialog and the Help screen load bundled HTML assets into a WebView.
 */
package com.zendetro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.zendetro.data.DLMealTime;
import com.zendetro.entity.MealTimeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ZendeTroTest {

	@Test
	public void startSeedsTheFourMealTimesOnce() {
		// Starting the home screen twice checks that seeding does not add the rows a second time.
		Robolectric.buildActivity(ZendeTro.class).setup();
		Robolectric.buildActivity(ZendeTro.class).setup();
		// Read straight from the data layer, so the check is on stored rows and not on what a
		// screen shows.
		ArrayList<MealTimeEntity> meals = new DLMealTime(RuntimeEnvironment.getApplication()).GetMealTimes();
		assertEquals(4, meals.size());
		assertEquals("Breakfast", meals.get(0).MealName);
		assertEquals("08:30 AM", meals.get(0).MealTime);
		assertEquals("01:30 PM", meals.get(1).MealTime);
		assertEquals("05:30 PM", meals.get(2).MealTime);
		assertEquals("08:30 PM", meals.get(3).MealTime);
	}

	@Test
	public void eachHomeButtonOpensItsScreen() {
		ZendeTro home = Robolectric.buildActivity(ZendeTro.class).setup().get();
		int[] buttons = { R.id.btnMyMeds, R.id.btnSettings, R.id.btnList, R.id.btnLog,
				R.id.btnAlarmSettings, R.id.btnHelp };
		Class<?>[] screens = { MyMedication.class, MealTiming.class, ActiveMedications.class,
				MonthlyReport.class, AlarmSettings.class, Help.class };
		// buttons and screens are paired by index; reading the next started activity after each
		// click removes it from the queue, so each pass sees only the screen its own click opened.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsTheBundledPage() throws Exception {
		ZendeTro home = Robolectric.buildActivity(ZendeTro.class).setup().get();
		home.findViewById(R.id.btnAbout).performClick();
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The dialog's custom view is the WebView itself.
		WebView page = (WebView) shadowOf(about).getView();
		assertEquals("file:///android_asset/about.htm", shadowOf(page).getLastLoadedUrl());
		// Besides the URL, opening the asset shows the file ships with the app and is not empty.
		assertTrue(RuntimeEnvironment.getApplication().getAssets().open("about.htm").available() > 0);
	}

	@Test
	public void helpShowsTheHelpPage() throws Exception {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		WebView page = (WebView) help.findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals("file:///android_asset/help.htm", url);
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getAssets().open("help.htm").available() > 0);
	}
}
