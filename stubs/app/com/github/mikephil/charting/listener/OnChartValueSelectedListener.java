// Small replacement for MPAndroidChart 2.1's OnChartValueSelectedListener (the library isn't served here)
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Told when a tap selects a value of the chart, or hits none.
 */
public interface OnChartValueSelectedListener
{

	void onValueSelected(Entry e, int dataSetIndex, Highlight h);

	void onNothingSelected();
}
