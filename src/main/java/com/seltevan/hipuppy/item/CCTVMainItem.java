/*
 * Mutable status holder for a camera: eight String fields for version, camera_on, volume,
 * activity, noise, temp, humidity and playing_music, plus a long playback position. Unlike
 * CCTVItem it does not implement Serializable, so it cannot be passed where a Serializable is
 * required.
 */
package com.seltevan.hipuppy.item;

public class CCTVMainItem {

	String version;
	String camera_on;
	String volume;
	String activity;
	String noise;
	String temp;
	String humidity;
	String playing_music;
	/**
	 * This is the only non-String field. As a primitive long it can never be null, and the
	 * constructor takes it last, after playing_music.
	 */
	long   playing_curposition;
	
	public CCTVMainItem(String version, String camera_on, String volume, String activity, String noise,
			String temp, String humidity, String playing_music, long playing_curposition) {
		
		this.version = version;
		this.camera_on = camera_on;
		this.volume = volume;
		this.activity = activity;
		this.noise = noise;
		this.temp = temp;
		this.humidity = humidity;
		this.playing_music = playing_music;
		this.playing_curposition = playing_curposition;
	}

	/**
	 * One-line accessors for the String fields. Because camera_on and volume are Strings, their
	 * meaning depends entirely on the text callers store in them.
	 */
	public void setVersion(String version){ this.version = version; }
	public String getVersion(){ return version; }
	public void setVolume(String volume){ this.volume = volume; }
	public String getVolume(){ return volume; }
	public void setActivity(String activity){ this.activity = activity; }
	public String getActivity(){ return activity; }
	public void setNoise(String noise){ this.noise = noise; }
	public String getNoise(){ return noise; }
	public void setTemp(String temp){ this.temp = temp; }
	public String getTemp(){ return temp; }
	public void setHumidity(String humidity){ this.humidity = humidity; }
	public String getHumidity(){ return humidity; }
	public void setPlaying_music(String playing_music){ this.playing_music = playing_music; }
	public String getPlaying_music(){ return playing_music; }
	public String getCamera_on() {
		return camera_on;
	}

	public void setCamera_on(String camera_on) {
		this.camera_on = camera_on;
	}

	public long getPlaying_curposition() {
		return playing_curposition;
	}

	public void setPlaying_curposition(long playing_curposition) {
		this.playing_curposition = playing_curposition;
	}

	
}
