// Stand-in for MPAndroidChart's BarDataSet: entries, stack colours and the axis they are scaled on.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class BarDataSet {
	private List<BarEntry> values;
	private final String label;
	private int[] colors = {Color.rgb(140, 234, 255)};
	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

	public BarDataSet(List<BarEntry> values, String label) {
		this.values = values;
		this.label = label;
	}

	public void setValues(List<BarEntry> values) {
		this.values = values;
	}

	public List<BarEntry> getValues() {
		return values;
	}

	public void setColors(int... colors) {
		this.colors = colors;
	}

	// the colour of stack level i
	public int getColor(int i) {
		return colors[i % colors.length];
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}

	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	// the plain chart draws neither value texts, icons nor a legend, so these only take the setting
	public void setValueTextColor(int color) {
	}

	public void setDrawIcons(boolean enabled) {
	}

	public void setFormLineWidth(float width) {
	}

	public void setFormSize(float size) {
	}
}
