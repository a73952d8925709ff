package com.seltevan.hipuppy.custom;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class MonthAxisValueFormatter implements IAxisValueFormatter {

	/**
	 * Built as a field initialiser, before the chart exists, so chart is null here.
	 */
	private BarLineChartBase<?> chart;

	public MonthAxisValueFormatter(BarLineChartBase<?> chart) {
		this.chart = chart;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// The x value is the month; only whole months 1 to 12 get a label.
		if (value != (int)value || value < 1 || value > 12) {
			return "";
		}
		return String.valueOf((int)value);
	}
}
