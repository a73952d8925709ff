// Stand-in for MPAndroidChart's BarChart: a plain view drawing stacked bars with axis labels from the app's formatters.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
	private static final int Y_LABELS = 5;
	/**
	 * Description and legend are only stored for the app to set up; onDraw never draws them,
	 * whereas MPAndroidChart draws both when they are enabled.
	 */
	private final Description description = new Description();
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BarData data;
	private float visibleXMax = Float.NaN, visibleXMin = Float.NaN, visibleYMax = Float.NaN;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	// the plain chart neither scrolls nor zooms
	public void setPinchZoom(boolean enabled) {
	}

	public void setData(BarData data) {
		this.data = data;
		invalidate();
	}

	public BarData getData() {
		return data;
	}

	public void clear() {
		data = null;
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	/**
	 * Only caps the x span drawn from the first bar onward, whereas in MPAndroidChart this limits
	 * how far the user can zoom out.
	 */
	public void setVisibleXRangeMaximum(float range) {
		visibleXMax = range;
	}

	public void setVisibleXRangeMinimum(float range) {
		visibleXMin = range;
	}

	/**
	 * The axis argument is ignored, so the cap applies to both y axes, unlike MPAndroidChart,
	 * which limits only the given axis.
	 */
	public void setVisibleYRangeMaximum(float range, YAxis.AxisDependency axis) {
		visibleYMax = range;
	}

	/**
	 * Does nothing, unlike MPAndroidChart, which sets the smallest visible y range for the given
	 * axis.
	 */
	public void setVisibleYRangeMinimum(float range, YAxis.AxisDependency axis) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.getDataSetCount() == 0)
			return;
		float half = data.getBarWidth() / 2;
		float x0 = data.getXMin() - half, range = data.getXMax() + half - x0;
		if (!Float.isNaN(visibleXMax))
			range = Math.min(range, visibleXMax);
		if (!Float.isNaN(visibleXMin))
			range = Math.max(range, visibleXMin);
		float yMax = Float.isNaN(visibleYMax) ? data.getYMax() : visibleYMax;
		paint.setTextSize(10 * getResources().getDisplayMetrics().density);
		float text = paint.getTextSize();
		float left = axisWidth(axisLeft, yMax), right = getWidth() - axisWidth(axisRight, yMax);
		boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float top = xBottom ? text / 2 : text * 1.5f, bottom = getHeight() - (xBottom ? text * 1.5f : text / 2);
		float sx = (right - left) / range;
		for (int i = 0; i < data.getDataSetCount(); i++) {
			BarDataSet set = data.getDataSetByIndex(i);
			YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
			float min = axis.getAxisMinimum(0), sy = (bottom - top) / (axis.getAxisMaximum(yMax) - min);
			for (BarEntry e : set.getValues()) {
				float y = 0;
				float[] ys = e.getYVals();
				for (int k = 0; k < ys.length; k++) {
					paint.setColor(set.getColor(k));
					canvas.drawRect(left + (e.getX() - half - x0) * sx, bottom - (y + ys[k] - min) * sy,
							left + (e.getX() + half - x0) * sx, bottom - (y - min) * sy, paint);
					y += ys[k];
				}
			}
		}
		if (xAxis.isEnabled()) {
			paint.setColor(xAxis.getTextColor());
			paint.setTextAlign(Paint.Align.CENTER);
			for (int x = (int) Math.ceil(x0); x <= x0 + range; x++)
				canvas.drawText(xAxis.getFormattedLabel(x), left + (x - x0) * sx, xBottom ? getHeight() - text / 3 : text, paint);
			if (xAxis.isDrawAxisLineEnabled())
				canvas.drawLine(left, xBottom ? bottom : top, right, xBottom ? bottom : top, paint);
		}
		drawYAxis(canvas, axisLeft, yMax, left, top, bottom, Paint.Align.RIGHT);
		drawYAxis(canvas, axisRight, yMax, right, top, bottom, Paint.Align.LEFT);
	}

	private float axisWidth(YAxis axis, float yMax) {
		if (!axis.isEnabled() || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART)
			return 0;
		return Math.min(axis.getMaxWidth(), paint.measureText(axis.getFormattedLabel(axis.getAxisMaximum(yMax))) + 8);
	}

	private void drawYAxis(Canvas canvas, YAxis axis, float yMax, float x, float top, float bottom, Paint.Align outside) {
		if (!axis.isEnabled())
			return;
		float min = axis.getAxisMinimum(0), max = axis.getAxisMaximum(yMax);
		boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
		paint.setTextAlign(inside ? (outside == Paint.Align.RIGHT ? Paint.Align.LEFT : Paint.Align.RIGHT) : outside);
		for (int i = 0; i <= Y_LABELS; i++) {
			float v = min + (max - min) * i / Y_LABELS, y = bottom - (bottom - top) * i / Y_LABELS;
			if (axis.isDrawGridLinesEnabled()) {
				paint.setColor(axis.getGridColor());
				canvas.drawLine(0, y, getWidth(), y, paint);
			}
			paint.setColor(axis.getTextColor());
			canvas.drawText(axis.getFormattedLabel(Math.round(v)), x + (outside == Paint.Align.RIGHT ? -4 : 4), y, paint);
		}
		if (axis.isDrawAxisLineEnabled())
			canvas.drawLine(x, top, x, bottom, paint);
	}
}
