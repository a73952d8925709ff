package com.seltevan.hipuppy.item;

/**
 * One snapshot file of the gallery and whether it is checked for deletion.
 */
public class GalleryItem {

	String path;
	boolean check;

	public GalleryItem(String path, boolean check) {

		this.path  = path;
		this.check = check;
	}

	public String getPath() {
		return path;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
