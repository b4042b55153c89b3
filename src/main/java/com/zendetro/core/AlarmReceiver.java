/*
 * Started by an alarm broadcast, copies the drug name, details, drug id, activity id and size
 * extras into a new intent and opens AlarmActivity with them.
 */
package com.zendetro.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver {


    public void onReceive(Context context, Intent intent) 
    {    	 
         Intent i = new Intent(context, AlarmActivity.class);
           // Needed because the activity is started from a receiver context, which has no task of
           // its own.
           i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           
           // Assumes the broadcast carries extras; missing int keys read as 0 and missing strings
           // as null.
           Bundle bundle = intent.getExtras();
           String name = bundle.getString("drugName");
           String details = bundle.getString("drugDetails");
           int drugId = bundle.getInt("drugId");
           int size = bundle.getInt("size");
           int activityId = bundle.getInt("activityId");
           
           Bundle b = new Bundle();
           b.putString("drugName", name);
           b.putString("drugDetails", details);
           b.putInt("drugId", drugId);
           b.putInt("activityId", activityId);
           b.putInt("size", size);
           
           i.putExtras(b);
           context.startActivity(i);
     } 
    
        
    
   

}
