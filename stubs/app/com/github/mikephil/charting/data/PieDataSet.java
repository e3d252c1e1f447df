// Small replacement for MPAndroidChart 2.1's PieDataSet (the library isn't served here)
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The entries of a pie chart, one slice each.
 */
public class PieDataSet extends DataSet<Entry>
{

	private float sliceSpace;

	public PieDataSet(List<Entry> yVals, String label)
	{
		super(yVals, label);
	}

	/**
	 * Kept as state only; the replacement chart draws slices without gaps.
	 */
	public void setSliceSpace(float degrees)
	{
		sliceSpace = degrees;
	}

	public float getSliceSpace()
	{
		return sliceSpace;
	}
}
