/*
 * Mirrors one tblActivityList row column for column; the constructor copies each argument into the
 * public field of the matching name.
 */
package com.zendetro.entity;

public class ActivityEntity
{
	public int activityId;
	public int drugId;
	public String activityDate;
	public String status;
	public int mealId;
	public int alarmStatus;
	
	public ActivityEntity(int activityId,int drugId,String activityDate,String status,int mealId,int alarmstatus)
	{
		this.activityId = activityId;
		this.drugId = drugId;
		this.activityDate = activityDate;
		this.status = status;
		this.mealId = mealId;
		this.alarmStatus = alarmstatus;
	}

}
