package com.seltevan.hipuppy.item;

/**
 * An alarm sound row. A section row shows only its title as a header.
 */
public class AlarmMusicSelItem {

	String title;
	String path;
	boolean isPlay;
	boolean isSection;
	boolean isSelect;

	public AlarmMusicSelItem(String title, String path, boolean isPlay, boolean isSection, boolean isSelect) {

		this.title     = title;
		this.path      = path;
		this.isPlay    = isPlay;
		this.isSection = isSection;
		this.isSelect  = isSelect;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public boolean isSection() {
		return isSection;
	}

}
