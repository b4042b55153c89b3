/*
 * Produces a per-drug monthly medication summary from the SQLite tables that DBHelper creates.
 * getMonthlyReport first collects the activity dates that fall in the requested month, then the
 * distinct drug ids recorded on those dates. For each drug it then reads the name and dates from
 * tblDrugDetails and tallies the activity statuses across the matching dates. getNoOfDiffDate and
 * daysBetween turn a drug's start and end dates into an inclusive day count. getMonthlyReport
 * closes both the database and the helper in a finally block, so no connection stays open between
 * calls.
 */
package com.zendetro.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendetro.db.DBHelper;
import com.zendetro.entity.MonthlyReportEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DLReport {
	
	/**
	 * Helper for mr.db; getMonthlyReport releases it through close() at the end of each call.
	 */
	private DBHelper _dbhelper;

	public DLReport(Context c) {
		_dbhelper = new DBHelper(c);
	}

	// Builds per-drug status counts for activity dates whose month and year, as "MM-yyyy", equal the
	// given value
	public ArrayList<MonthlyReportEntity> getMonthlyReport(String date)
	{
		String sql = null;
		SQLiteDatabase db = _dbhelper.getReadableDatabase();
		Cursor curs;
		// Returned as null when tblActivityList has no rows, and as an empty list when it has rows
		// but none in the requested month.
		ArrayList<MonthlyReportEntity> report = null;
		int drugListArray[] = null;
		String allActivityDt[] = null;
		
		try {
			sql = "SELECT distinct(activityDate) as activityDate  from tblActivityList;";
			curs = db.rawQuery(sql, null);
			if(curs.getCount() > 0)
			{
				// Sized for every distinct date in the table; slots past the matches stay null and
				// are skipped when drug ids are collected.
				allActivityDt = new String[curs.getCount()];
				
				int i=0;
				curs.moveToFirst();
				do
				{
					String activeDate = curs.getString(curs
							.getColumnIndex("activityDate"));
					// The month and year of "MM-dd-yyyy" are compared, ignoring case.
					String[] parts = activeDate.split("-");
					// Every activityDate needs at least three dash-separated parts, or parts[2]
					// throws ArrayIndexOutOfBoundsException.
					String aDate = parts[0] + "-" + parts[2];
					if(aDate.equalsIgnoreCase(date))
					{
						allActivityDt[i++] = activeDate; 
					}
				}
				while(curs.moveToNext());
			}
			curs.close();
			
			sql = "SELECT distinct(drugId)as drugId from tblActivityList;";
			curs = db.rawQuery(sql, null);
			if(curs.getCount() > 0)
			{
				// Only the size is used here: the array is zero-filled, with room for every
				// distinct drug id in the table, and is filled below with the ids seen in the
				// month.
				drugListArray = new int[curs.getCount()];
			}
			curs.close();
			
			if(allActivityDt != null)
			{
				// i is the next free slot in drugListArray and is shared across all dates, so ids
				// from different days pack together at the front.
				int i=0;
				for(int s=0;s<allActivityDt.length;s++)
				{
					if(allActivityDt[s] != null)
					{
						sql = "SELECT distinct(drugId)as drugId from tblActivityList where activityDate=?";
						curs = db.rawQuery(sql, new String[] { allActivityDt[s] });
						if(curs.getCount() > 0)
						{
							curs.moveToFirst();
							do {
								int drugId = curs
										.getInt(curs.getColumnIndex("drugId"));
								// collect each drug id only once
								boolean isExist = true;
								for(int r=0;r<drugListArray.length;r++)
								{
									if(drugListArray[r] == drugId)
									{
										isExist = false;
										break;
									}
								}
								if(isExist)
								{
									// Cannot run past the end, because the array length equals the
									// number of distinct ids in the whole table and only unseen
									// ids are stored.
									drugListArray[i++] = drugId;
								}
							}
							while(curs.moveToNext());
						}
						curs.close();
					}
				}
			}
			
			if(drugListArray != null)
			{
				// Both arrays are indexed like drugListArray.
				String drugName[] = new String[drugListArray.length];
				int noOfDays[] = new int[drugListArray.length];
				report = new ArrayList<MonthlyReportEntity>();
				for(int j=0;j<drugListArray.length;j++)
				{
					// Zero marks a slot left over from the zero-filled array, which is never
					// filled because fewer ids matched the month.
					if(drugListArray[j] !=0)
					{
						sql = "SELECT drugName,startDate,endDate from tblDrugDetails where drugId="+drugListArray[j];
						curs = db.rawQuery(sql, null);
						if (curs.getCount() > 0) {
							curs.moveToFirst();
							drugName[j] = curs.getString(curs
									.getColumnIndex("drugName"));

							String sDate =curs.getString(curs
									.getColumnIndex("startDate"));
							String eDate =curs.getString(curs
									.getColumnIndex("endDate"));
							// For a drug whose start and end dates are equal, this gives 1.
							noOfDays[j] = getNoOfDiffDate(sDate, eDate);
						}
						curs.close();
						int tabletTaken = 0;
						int tabletMissed = 0;
						int tabletCancelled = 0;
						int tabletSchedule = 0;
						// Counts the month's dates on which this drug has at least one activity
						// row, not the rows themselves.
						int noofDaysTaken = 0;
						for(int k=0;k<allActivityDt.length;k++)
						{
							sql = "SELECT status from tblActivityList where activityDate=? and drugId="+drugListArray[j];
							curs = db.rawQuery(sql, new String[] { String.valueOf(allActivityDt[k]) });
							if (curs.getCount() > 0)
							{
								noofDaysTaken = noofDaysTaken+1;
								// Statuses are copied out first and tallied afterwards; a status
								// other than T, M, C or S is not counted anywhere.
								String sts[] = new String[curs.getCount()];
								int i=0;
								curs.moveToFirst();
								do
								{
									sts[i] = curs.getString(curs
											.getColumnIndex("status"));
									i++;
								}
								while(curs.moveToNext());
								// T = taken, M = missed, C = cancelled, S = scheduled
								for(int l=0;l<sts.length;l++)
								{
									if(sts[l].equalsIgnoreCase("T"))
									{
										tabletTaken = tabletTaken + 1;
									}
									else if(sts[l].equalsIgnoreCase("M"))
									{
										tabletMissed = tabletMissed +1;
									}
									else if(sts[l].equalsIgnoreCase("C"))
									{
										tabletCancelled = tabletCancelled+1;
									}
									else if(sts[l].equalsIgnoreCase("S"))
									{
										tabletSchedule = tabletSchedule+1;
									}	
								}
							}
							curs.close();
						}
						// The report id is the drug's 1-based position in collection order, so ids
						// run without gaps; the day count passed is noofDaysTaken.
						report.add(new MonthlyReportEntity(j + 1, drugName[j], tabletTaken,
								tabletMissed, tabletCancelled, tabletSchedule,
								noofDaysTaken));
					}
				}
			}
		} finally {
			// Closes the database and then the helper, even when a query throws.
			if (db != null) {
				db.close();
				close();
			}
		}
		return report;
	}
/**
 * Parses both dates as MM-dd-yyyy and adds one so the span counts both ends: dates one day apart
 * give 2. On a ParseException the stack trace is printed, and any Calendar not yet set stays at
 * the current time.
 */
private int getNoOfDiffDate(String startdate,String endDate)
{
	String[] sDateValues = startdate.split("-");
	Integer.parseInt(sDateValues[0]);
	Integer.parseInt(sDateValues[1]);
	Integer.parseInt(sDateValues[2]);
	String[] eDateValues = endDate.split("-");
	Integer.parseInt(eDateValues[0]);
	Integer.parseInt(eDateValues[1]);
	Integer.parseInt(eDateValues[2]);
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
	Calendar sdate = Calendar.getInstance();
	Calendar edate = Calendar.getInstance();
	try {
		sdate.setTime(sdf.parse(startdate));
		edate.setTime(sdf.parse(endDate));
	} catch (ParseException e) {
		e.printStackTrace();
	}
	int days = daysBetween(sdate.getTime(), edate.getTime())+1;
	return days;
}
/**
 * Divides milliseconds by 86,400,000 and rounds, so the result is negative when d2 is earlier. A
 * span one hour short of a full day, as across a daylight-saving change, still counts as a day.
 */
public int daysBetween(Date d1, Date d2) {
    return (int) Math.round((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
}

/**
 * Releases the helper's database; getMonthlyReport calls this from its finally block.
 */
public void close() {
	if (_dbhelper != null) {
		_dbhelper.close();
	}
}

}
