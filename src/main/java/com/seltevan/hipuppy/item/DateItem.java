package com.seltevan.hipuppy.item;

/**
 * One page of the chart's date pager: a month "yyyy.MM" or a year "yyyy".
 */
public class DateItem {

	String strDate;

	public DateItem(String strDate) {

		this.strDate = strDate;
	}

	public String getStrDate() {
		return strDate;
	}

}
