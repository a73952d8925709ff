package com.seltevan.hipuppy.item;

/**
 * An alarm sound row: a music row with a selected flag. A section row shows only its title as a header.
 */
public class AlarmMusicSelItem extends MusicListItem {

	boolean isSelect;

	public AlarmMusicSelItem(String title, String path, boolean isPlay, boolean isSection, boolean isSelect) {

		super(title, path, isPlay, isSection);
		this.isSelect = isSelect;
	}

}
