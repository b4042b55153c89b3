/*
 * Mirrors one tblDrugDetails row; startDate and endDate are the TEXT dates that DLReport parses as
 * MM-dd-yyyy, and the constructor copies each argument unchanged.
 */
package com.zendetro.entity;

public class MyMedicationEntity
{
	public int drugId;
	public String drugName;
	public String drugDetails;
	public String startDate;
	public String endDate;
	public String mealType;
	public int mustAlarm;
	public int dismissed;
	
	public MyMedicationEntity(int drugId,String drugName, String drugDetails,
			String startDate,String endDate,String mealType,int mustAlarm,int dismissed)
	{
		this.drugId = drugId;
		this.drugName = drugName;
		this.drugDetails = drugDetails;
		this.startDate = startDate;
		this.endDate = endDate;
		this.mealType = mealType;
		this.mustAlarm = mustAlarm;
		this.dismissed = dismissed;
	}

}
