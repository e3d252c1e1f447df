// Small replacement for MPAndroidChart 2.1's ChartTouchListener (the library isn't served here)
package com.github.mikephil.charting.listener;

/**
 * Only holds the gesture kinds reported to OnChartGestureListener; the replacement PieChart
 * handles touches itself.
 */
public class ChartTouchListener
{

	public enum ChartGesture
	{
		NONE, SINGLE_TAP
	}
}
