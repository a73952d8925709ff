/*
 * Labels a chart's x axis with hours, cycling 6, 12, 18 and 24 four times across 16 slots.
 */
package com.seltevan.hipuppy.custom;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class HoursAxisValueFormatter implements IAxisValueFormatter {

	protected String[] mHours = new String[] {
			"6", "12", "18", "24", "6", "12", "18", "24", "6", "12", "18", "24", "6", "12", "18", "24",
	};
	private BarLineChartBase<?> chart;

	public HoursAxisValueFormatter(BarLineChartBase<?> chart) {
		this.chart = chart;
	}

	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		if ((value - (int)value - 1) > 0) {
			return "";
		} else {
			// A value maps to slot value - 1, clamped to 0..15: 3 gives "18", 0 gives "6" and 20
			// gives "24".
			int idx = (int)value - 1;
			if(idx <= 0) {
				idx = 0;
			} else if(idx >= 15) {
				idx = 15;
			}
			return mHours[idx];
		}
	}
}
