/*
 * Handles a tapped reminder: it reads the 1-based slot number from extra "k", looks up that slot's
 * meal time, and lists the medicines due today at that meal in a dialog. "Snooze" schedules the
 * same slot again after the stored number of snooze minutes, and "Ok" opens the active medication
 * list. Either choice finishes the activity. On start it resets the shared music status to 0, so
 * the next alarm plays its sound again.
 */
package com.zendetro.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zendetro.data.DLActivityList;
import com.zendetro.data.DLMealTime;
import com.zendetro.entity.DrugEntity;
import com.zendetro.entity.MealTimeEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SnoozeActivity extends Activity {

	private  Calendar mCalendar;
	private String[] mealTimings;
	private String meal ="";
	private String drugName = "";
	private String activeId = "";
	/**
	 * Slot number from the alarm, counted from 1; slot 1 is the first stored meal time.
	 */
	public int k = 0;
	private long slotExtra;
	Context mContext = this;
	MusicSettings musicSett;
	
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);		
		setContentView(R.layout.home);
		
		musicSett=(MusicSettings)getApplicationContext();
		// Lets ReminderService play sound again on the next alarm.
		musicSett.setMusicStatus(0);
		
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
		{
				slotExtra = extras.getLong("k");
				k = (int) slotExtra;
		}
		
		mCalendar = Calendar.getInstance();
		DLMealTime dl =new DLMealTime(getBaseContext());
    	ArrayList<MealTimeEntity> results=dl.GetMealTimes();
    	// Joins the meal times with commas and splits them back into an array; with no rows,
    	// mealTimings holds one empty string.
    	for(int i = 0;i<results.size();i++)
    	{
    		if(i == 0)
    			meal = results.get(i).MealTime;
    		else
    			meal = meal +","+results.get(i).MealTime;
    	}
    	mealTimings=meal.split(",");
    	
    	Calendar currentDate = Calendar.getInstance();
		// Today's date as two-digit month, day and four-digit year, the key used to query the
		// day's drugs.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
		String dateNow = formatter.format(currentDate.getTime());
		
		DLActivityList al = new DLActivityList(getBaseContext());
		// Subtracts one to turn the 1-based slot into an array index.
		ArrayList<DrugEntity> list = al.getDrugName(dateNow,mealTimings[k-1]);
		// Builds comma-separated drug names for the dialog message and a parallel list of activity
		// ids.
		for (int i = 0; i < list.size(); i++) {
			if (i == 0){
				drugName = list.get(i).drugName;
				activeId = String.valueOf(list.get(i).activityId);
				}
			else{
				drugName = drugName + "," + list.get(i).drugName;		
				activeId = activeId + "," + list.get(i).activityId;
				}
		}
		AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext);
		alertbox.setTitle("Reminder to take Medcine");
		alertbox.setMessage("Medicine to be taken are: " +drugName);
		alertbox.setPositiveButton("Snooze",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	
		    	DLMealTime mealTimeDB = new DLMealTime(getBaseContext());
		    	// Snooze length in minutes, read from the meal-time settings.
		    	int snoozeValue = mealTimeDB.getSnooze();
           	    // The snooze counts from the tap. With a 10-minute snooze, a tap at 08:05 rings
           	    // again at 08:15.
           	    mCalendar = Calendar.getInstance();
           	    mCalendar.add(Calendar.MINUTE, snoozeValue);
				ReminderManager remManager = new ReminderManager(mContext);
				// Reschedules the same slot, so the next alarm shows the same meal's medicines; a
				// new ReminderManager gets its own request code and leaves other alarms in place.
				remManager.setReminder((long) k,mCalendar);
				
			    finish();
		    }
		});
			 
		alertbox.setNegativeButton("Ok",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Shows the active medications before this activity closes.
				LaunchActiveList();
				finish();
			}
		});	
		
		alertbox.create();
		alertbox.show();
	}
	
    public void onDestroy(){
    	super.onDestroy();
    }
    /** 
    *       This activity is called to see list of active medications
     * */
    private void LaunchActiveList() {
		Intent iMT= new Intent(this,ActiveMedications.class);	
		startActivity(iMT);
	}

}
