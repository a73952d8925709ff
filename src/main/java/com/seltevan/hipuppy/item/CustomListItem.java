package com.seltevan.hipuppy.item;

/**
 * One row of a single-choice list: a code, the name shown, and whether it is selected.
 */
public class CustomListItem {

	String code;
	String name;
	boolean isSelected;

	public CustomListItem(String code, String name, boolean isSelected) {
		this.code = code;
		this.name = name;
		this.isSelected = isSelected;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
