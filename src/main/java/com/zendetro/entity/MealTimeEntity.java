/*
 * Mirrors one tblMealTime row, with capitalized public fields set once by the constructor.
 */
package com.zendetro.entity;

public class MealTimeEntity {

	public int MealId;
	public String MealName;
	public String MealTime;
	public int Alarm;
	public int Snooze;
	
	
	public MealTimeEntity(int mealId, String mealName, String mealTime,
			int alarm, int snooze) {

		MealId = mealId;
		MealName = mealName;
		MealTime = mealTime;
		Alarm = alarm;
		Snooze = snooze;
	}
	
}
