// Stand-in for MPAndroidChart's BarData: the data sets of a BarChart, their bar width and grouping.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
	private final List<BarDataSet> dataSets;
	private float barWidth = 0.85f;

	public BarData(BarDataSet... dataSets) {
		this.dataSets = Arrays.asList(dataSets);
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public BarDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
	}

	public float getBarWidth() {
		return barWidth;
	}

	// group i spans groupSpace + n * (barWidth + barSpace) from fromX on; set j's bar sits j-th in it
	public void groupBars(float fromX, float groupSpace, float barSpace) {
		float groupWidth = groupSpace + dataSets.size() * (barWidth + barSpace);
		for (int j = 0; j < dataSets.size(); j++) {
			List<BarEntry> entries = dataSets.get(j).getValues();
			for (int i = 0; i < entries.size(); i++)
				entries.get(i).setX(fromX + i * groupWidth + groupSpace / 2 + j * (barWidth + barSpace) + (barWidth + barSpace) / 2);
		}
	}

	// bounds are computed when drawn, so there is nothing to recompute here
	public void notifyDataChanged() {
	}

	public float getXMin() {
		return bounds()[0];
	}

	public float getXMax() {
		return bounds()[1];
	}

	public float getYMax() {
		return bounds()[2];
	}

	// {xMin, xMax, yMax} over all entries, stacks summed
	private float[] bounds() {
		float[] b = {Float.MAX_VALUE, -Float.MAX_VALUE, 0};
		for (BarDataSet set : dataSets)
			for (BarEntry e : set.getValues()) {
				b[0] = Math.min(b[0], e.getX());
				b[1] = Math.max(b[1], e.getX());
				float sum = 0;
				for (float y : e.getYVals())
					sum += y;
				b[2] = Math.max(b[2], sum);
			}
		return b;
	}
}
