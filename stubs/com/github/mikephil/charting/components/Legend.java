// Stand-in for MPAndroidChart's Legend (which the app switches off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
