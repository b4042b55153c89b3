/*
 * Application-wide holder for one integer music status shared between screens.
 */
package com.zendetro.core;

import android.app.Application;

public class MusicSettings extends Application {
		
	 private int musicStatus;

	public int getMusicStatus() {
		return musicStatus;
	}

	public void setMusicStatus(int musicStatus) {
		this.musicStatus = musicStatus;
	}

}
