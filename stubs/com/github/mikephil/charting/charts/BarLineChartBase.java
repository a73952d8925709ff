// Stand-in for MPAndroidChart's BarLineChartBase, the chart view type the app's axis formatters are made for.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BarLineChartBase<T> extends View {
	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
