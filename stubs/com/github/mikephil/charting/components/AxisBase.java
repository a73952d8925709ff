// Stand-in for MPAndroidChart's AxisBase: range, lines, colours and the label formatter of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
	private IAxisValueFormatter valueFormatter;
	private boolean drawGridLines = true, drawAxisLine = true;
	private int textColor = Color.BLACK, gridColor = Color.GRAY;
	private float axisMinimum = Float.NaN, axisMaximum = Float.NaN;

	public void setValueFormatter(IAxisValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public String getFormattedLabel(float value) {
		if (valueFormatter != null)
			return valueFormatter.getFormattedValue(value, this);
		// With no formatter this stub prints the value itself, whole numbers without a decimal
		// point; MPAndroidChart's getFormattedLabel takes an entry index and falls back to a
		// default formatter.
		return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setAxisMinimum(float min) {
		axisMinimum = min;
	}

	public void setAxisMinValue(float min) {
		setAxisMinimum(min);
	}

	public void setAxisMaximum(float max) {
		axisMaximum = max;
	}

	// the set minimum/maximum, or the data's when none was set
	public float getAxisMinimum(float dataMin) {
		return Float.isNaN(axisMinimum) ? dataMin : axisMinimum;
	}

	public float getAxisMaximum(float dataMax) {
		return Float.isNaN(axisMaximum) ? dataMax : axisMaximum;
	}
}
