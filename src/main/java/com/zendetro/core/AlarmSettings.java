/*
 * Edits the single stored settings row: a service on/off flag and the path of an alarm sound.
 * loadSettings fills the toggle and file label from the first row DLSettings returns, and
 * onActivityResult replaces the path with one picked through the content chooser. Save writes both
 * values back, updating the first row if one exists and inserting one otherwise.
 */
package com.zendetro.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zendetro.data.DLSettings;
import com.zendetro.entity.SettingsEntity;

import java.util.ArrayList;

public class AlarmSettings extends Activity {
	public static final String LOG_TAG = "Task Details";
	private ToggleButton startService;
	private Button btnSave;
	private Button btnCancel;
	private Button btnMusic;
	private String selectedPath;
	private String strAudioPath;
	private String[] url = new String[0];
	private String ServiceLable = "";
	private String urlTemp=null;
	private TextView txtFile;

	/**
	 * Request code matched in onActivityResult to recognise the audio picker's result.
	 */
	private final static int SELECT_AUDIO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_settings);

		btnMusic = (Button) findViewById(R.id.btnMusic);
		btnMusic.setEnabled(false);
		startService = (ToggleButton) findViewById(R.id.togService);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		txtFile = (TextView) findViewById(R.id.txtMusicFile);
		// A second load is tried when the first finds no settings row.
		boolean isSet = loadSettings();
		if (!isSet) {
			isSet=loadSettings();
		}
		
		

		btnMusic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Log.v(LOG_TAG, "On Audio Click");
				Intent ia = new Intent();
				ia.setType("audio/*");
				ia.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(ia, "Select Audio"),
						SELECT_AUDIO);
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				int serviceStatus = 0;
				// The toggle's text decides the flag; any text other than "ON" leaves it at 0.
				String service = startService.getText().toString().trim();
				
				if(service.equalsIgnoreCase("ON"))
				{
					serviceStatus = 1;
				}
				else if(service.equalsIgnoreCase("OFF"))
				{
					serviceStatus = 0;
				}
				
				// The stored path is the file's whole path. With no file the field is empty and
				// gives "/sdcard/", which loadSettings treats as no file.
				String url = strAudioPath != null ? strAudioPath : "/sdcard/" + txtFile.getText().toString().trim();
				DLSettings DS = new DLSettings(getBaseContext());
				ArrayList<SettingsEntity> result = DS.getSettings();
				
				// Only the first stored row is ever updated, so the table is treated as holding
				// one settings record.
				if(result.size()<=0)
				{
					DS.addSettings(serviceStatus, url);
				}
				else
				{
					int id = result.get(0).settingsId;
					DS.updateSettings(id, serviceStatus, url);
				}
				
				Toast.makeText(AlarmSettings.this.getBaseContext(), "Saved", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		startService.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.togService:
					if (startService.isChecked()) {

					} else if (startService.isChecked()) {

					}
					break;
				}
			}
		});

	}

	/**
	 * Returns true only when a settings row exists; with none, the toggle and file label keep
	 * their layout defaults.
	 */
	public boolean loadSettings() {
		boolean isSet = false;
		DLSettings DS = new DLSettings(getBaseContext());
		ArrayList<SettingsEntity> result = DS.getSettings();
		startService = (ToggleButton) findViewById(R.id.togService);
		btnMusic = (Button) findViewById(R.id.btnMusic);
		btnMusic.setEnabled(false);
		if (result.size() > 0) {

			int status = result.get(0).serviceStatus;
			// Status values other than 0 and 1 leave the toggle as it was.
			switch (status) {
			case 0:
				startService.setChecked(false);
				break;
			case 1:
				startService.setChecked(true);
				break;
			}
			urlTemp = (result.get(0).musicURL+"").trim();
			if(!(urlTemp.equalsIgnoreCase("/sdcard/")||urlTemp.equals(null)))
			{
				// The whole path is kept for Save, and its last segment, the file name, is shown.
				strAudioPath = urlTemp;
				url = urlTemp.split("/");
				// For example "/sdcard/tones/beep.mp3" splits into "", "sdcard", "tones",
				// "beep.mp3", and index 3 is shown.
				txtFile.setText(url[url.length - 1]);
			}
			isSet = true;
			
		} 
		return isSet;
	}

	public void onActivityResult(int requestcode, int resultCode, Intent data) {
		// Cancelled picks or other request codes leave the stored path unchanged.
		if (resultCode == Activity.RESULT_OK && requestcode == SELECT_AUDIO) {
			Uri selectedAudiouri = data.getData();
			selectedPath = getPath(selectedAudiouri);
			strAudioPath = selectedPath;
			urlTemp = strAudioPath;
			// The same split on the picked path shows its file name.
			url = urlTemp.split("/");
			txtFile.setText(url[url.length - 1]);
		}
	}

	/**
	 * Queries the picked content URI for the media DATA column and returns the first row's value,
	 * which is the file path.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Audio.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.log_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Only the "Home" item acts, by closing the screen; every item is reported as handled.
		if (!(item.hasSubMenu())) {
			if (item.getTitle().equals("Home")) {
				finish();
			}
		}

		return true;
	}

}
