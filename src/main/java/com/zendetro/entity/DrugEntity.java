/*
 * Pairs an id, stored as activityId, with a drug name.
 */
package com.zendetro.entity;

public class DrugEntity
{
	public int activityId;
	public String drugName;
	
	public DrugEntity(int id ,String name)
	{
		activityId = id;
		drugName = name;
	}

}
