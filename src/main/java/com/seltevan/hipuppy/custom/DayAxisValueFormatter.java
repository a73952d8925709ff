package com.seltevan.hipuppy.custom;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class DayAxisValueFormatter implements IAxisValueFormatter {

	/**
	 * Built as a field initialiser, before the chart exists, so chart is null here.
	 */
	private BarLineChartBase<?> chart;

	public DayAxisValueFormatter(BarLineChartBase<?> chart) {
		this.chart = chart;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		// The x value is the day of the month; only whole days 1 to 31 get a label.
		if (value != (int)value || value < 1 || value > 31) {
			return "";
		}
		return String.valueOf((int)value);
	}
}
