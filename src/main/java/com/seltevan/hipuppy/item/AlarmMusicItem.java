/*
 * Mutable holder pairing an integer state with an event string and a music string; the constructor
 * sets all three and each field then has its own getter and setter.
 */
package com.seltevan.hipuppy.item;

public class AlarmMusicItem {

	int nState;
	String strEvent;
	String strMusic;
	
	public AlarmMusicItem(int nState, String strEvent, String strMusic) {
		
		this.nState   = nState;
		this.strEvent = strEvent;
		this.strMusic = strMusic;
	}

	public int getnState() {
		return nState;
	}

	public void setnState(int nState) {
		this.nState = nState;
	}

	public String getStrEvent() {
		return strEvent;
	}

	public void setStrEvent(String strEvent) {
		this.strEvent = strEvent;
	}

	public String getStrMusic() {
		return strMusic;
	}

	public void setStrMusic(String strMusic) {
		this.strMusic = strMusic;
	}

	
}
