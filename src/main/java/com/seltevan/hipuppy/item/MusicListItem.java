package com.seltevan.hipuppy.item;

/**
 * A music file row. A section row shows only its title as a header.
 */
public class MusicListItem {

	String title;
	String path;
	boolean isPlay;
	boolean isSection;

	public MusicListItem(String title, String path, boolean isPlay, boolean isSection) {

		this.title     = title;
		this.path      = path;
		this.isPlay    = isPlay;
		this.isSection = isSection;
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
