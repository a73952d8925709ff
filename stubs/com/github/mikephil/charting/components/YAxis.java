// Stand-in for MPAndroidChart's YAxis.
package com.github.mikephil.charting.components;

/**
 * Keeps only label position and width cap, unlike MPAndroidChart's YAxis.
 */
public class YAxis extends AxisBase {
	public enum AxisDependency {
		LEFT, RIGHT
	}

	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
	private float maxWidth = Float.MAX_VALUE;

	public void setPosition(YAxisLabelPosition position) {
		this.position = position;
	}

	public YAxisLabelPosition getLabelPosition() {
		return position;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public float getMaxWidth() {
		return maxWidth;
	}
}
