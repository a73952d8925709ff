// Stand-in for MPAndroidChart's BarEntry: an x position with stacked y values.
package com.github.mikephil.charting.data;

public class BarEntry {
	private float x;
	private final float[] yVals;

	public BarEntry(float x, float[] yVals) {
		this.x = x;
		this.yVals = yVals;
	}

	public float getX() {
		return x;
	}

	void setX(float x) {
		this.x = x;
	}

	public float[] getYVals() {
		return yVals;
	}
}
