/*
 * Carries an activity's own fields together with those of its drug and its meal, covering columns
 * of tblActivityList, tblDrugDetails and tblMealTime. Every field is public and mutable and is set
 * once by the constructor, which takes them in declaration order and stores must_alarm into
 * mustAlarm.
 */
package com.zendetro.entity;

public class ActiveListEntity
{
	public int activityId;
	public int drugId;
	public String drugName;
	public String drugDetails;
	public String activityDate;
	public String startDate;
	public String endDate;
	public int mealId;
	public String mealName;
	public String mealTime;
	public String mealType;
	public int mustAlarm;
	public int alarm;
	/**
	 * Uses the same status letters as tblActivityList, which DLReport reads as T, M, C or S.
	 */
	public String status;
	public int dismissed;
	public int alarmStatus;
	public ActiveListEntity(int activityId,int drugId, String drugName,
			String drugDetails, String activityDate, String startDate,
			String endDate, int mealId, String mealName, String mealTime,String mealType,int must_alarm,int alarm, String status,int dismissed,int alarmStatus) {
		this.activityId = activityId;
		this.drugId = drugId;
		this.drugName = drugName;
		this.drugDetails = drugDetails;
		this.activityDate = activityDate;
		this.startDate = startDate;
		this.endDate = endDate;
		this.mealId = mealId;
		this.mealName = mealName;
		this.mealTime = mealTime;
		this.mealType = mealType;
		this.mustAlarm = must_alarm;
		this.alarm = alarm;
		this.status = status;
		this.dismissed = dismissed;
		this.alarmStatus = alarmStatus;
	}
}
