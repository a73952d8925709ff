package com.seltevan.hipuppy.item;

/**
 * One row of sensor figures for a date; no 8888 is the scale row, 9999 and 10000 summary rows.
 */
public class PeriodItem {

	int no;
	String date;
	double activity;
	double noise;
	double temp;
	double humidity;
	double dust;

	public PeriodItem(int no, String date, double activity, double noise, double temp, double humidity, double dust) {
		this.no = no;
		this.date = date;
		this.activity = activity;
		this.noise = noise;
		this.temp = temp;
		this.humidity = humidity;
		this.dust = dust;
	}

	public int getNo() {
		return no;
	}

	public String getDate() {
		return date;
	}

	public double getActivity() {
		return activity;
	}

	public double getNoise() {
		return noise;
	}

	public double getTemp() {
		return temp;
	}

	public double getHumidity() {
		return humidity;
	}

	public double getDust() {
		return dust;
	}
}
