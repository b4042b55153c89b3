/*
 * Mirrors one tblSettings row, as DLSettings.getSettings builds it from the table's three columns.
 */
package com.zendetro.entity;

public class SettingsEntity {

	public int settingsId;
	public int serviceStatus;
	public String musicURL;
	
	public SettingsEntity(int settingsId,int serviceStatus,String musicURL)
	{
		this.settingsId = settingsId;
		this.serviceStatus = serviceStatus;
		this.musicURL = musicURL;
	}
	
}
