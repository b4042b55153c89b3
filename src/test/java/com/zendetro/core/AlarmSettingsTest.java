/*
 * Robolectric tests for the alarm settings screen and the dose alarm dialog. They flip the service
 * toggle and feed a picked audio file back through onActivityResult, then check what DLSettings
 * and DLActivityList hold afterwards. A test content provider registered under the media authority
 * answers the picked file's URI with a fixed path. assertNoCursorLeft is shared with other test
 * classes to check that database reads close their cursors.
 */
package com.zendetro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLSettings;
import com.zendetro.entity.SettingsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Opens a fresh screen, flips togService from whatever was stored, and saves. Two calls in a
	 * row therefore turn the status on, then off.
	 */
	private AlarmSettings toggleAndSave() {
		AlarmSettings screen = Robolectric.buildActivity(AlarmSettings.class).setup().get();
		screen.findViewById(R.id.togService).performClick();
		screen.findViewById(R.id.btnSave).performClick();
		return screen;
	}

	@Test
	public void saveAddsThenUpdatesTheSettingsRow() {
		// The first save finishes the screen and leaves a single row with status 1.
		assertTrue(toggleAndSave().isFinishing());
		ArrayList<SettingsEntity> rows = new DLSettings(app).getSettings();
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).serviceStatus);

		AlarmSettings again = Robolectric.buildActivity(AlarmSettings.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.togService)).isChecked());

		// Saving again updates that same row rather than adding a second one, and the status goes
		// back to 0.
		toggleAndSave();
		rows = new DLSettings(app).getSettings();
		assertEquals(1, rows.size());
		assertEquals(0, rows.get(0).serviceStatus);
		// These reads are made only so that any cursor they leave open shows up in the check
		// below.
		new DLSettings(app).getServiceStatus();
		new DLSettings(app).getMusicURL();
		assertNoCursorLeft();
	}

	/** Fails while a cursor opened since the test began is still open. */
	static void assertNoCursorLeft() {
		// ShadowCloseGuard gathers errors for closeable resources that were dropped without close.
		// Any error whose message names Cursor fails the test with that message.
		for (Throwable open : ShadowCloseGuard.getErrors())
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
	}

	/** The media store, holding one audio file in nested folders. */
	public static class AudioFiles extends ContentProvider {
		static final String PATH = "/storage/emulated/0/Music/Calm/song.mp3";

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// MatrixCursor sizes each row by the requested projection. The caller must therefore
			// ask for exactly one column, or addRow throws.
			MatrixCursor row = new MatrixCursor(columns);
			row.addRow(new Object[] { PATH });
			return row;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void aPickedFileIsStoredWithItsWholePath() {
		Robolectric.setupContentProvider(AudioFiles.class, "media");
		AlarmSettings screen = Robolectric.buildActivity(AlarmSettings.class).setup().get();
		// Request code 1 with RESULT_OK is handled as a picked file. The label shows the last path
		// part, and save stores PATH in full.
		screen.onActivityResult(1, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
		assertEquals("song.mp3", ((TextView) screen.findViewById(R.id.txtMusicFile)).getText().toString());
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals(AudioFiles.PATH, new DLSettings(app).getMusicURL());

		// A later screen that picks no file keeps the stored path and shows its name again.
		screen = toggleAndSave();
		assertEquals("song.mp3", ((TextView) screen.findViewById(R.id.txtMusicFile)).getText().toString());
		assertEquals(AudioFiles.PATH, new DLSettings(app).getMusicURL());
	}

	@Test
	public void theStoredMusicFileIsShownByName() {
		// A row stored before the screen opens supplies both the name shown and the path kept on
		// save.
		new DLSettings(app).addSettings(0, "/sdcard/song.mp3");
		AlarmSettings screen = Robolectric.buildActivity(AlarmSettings.class).setup().get();
		assertEquals("song.mp3", ((TextView) screen.findViewById(R.id.txtMusicFile)).getText().toString());
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("/sdcard/song.mp3", new DLSettings(app).getMusicURL());
	}

	@Test
	public void doseAlarmShowsItsDialogAndOkClearsTheAlarmStatus() {
		// Dose id 1 for drug 1. The test expects its alarmStatus to be 0 once OK is pressed.
		new DLActivityList(app).AddActivityList(0, 1, "01-05-2026", "S", 1, 1);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 is posted so the test can check that pressing OK clears it.
		notes.notify(1, new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).build());

		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("drugName", "Aspirin")
				.putExtra("drugDetails", "one tablet").putExtra("drugId", 1).putExtra("size", 1)
				.putExtra("activityId", 1));
		// Idling the main looper delivers the broadcast, and its receiver is expected to start
		// AlarmActivity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());

		// Building AlarmActivity from the started intent hands it the drug extras that the dialog
		// title uses.
		AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Reminder to take Aspirin", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new DLActivityList(app).getAllActivityList().get(0).alarmStatus);
		assertEquals(0, shadowOf(notes).size());
		assertTrue(screen.isFinishing());
	}
}
