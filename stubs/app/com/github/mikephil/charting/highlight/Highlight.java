// Small replacement for MPAndroidChart 2.1's Highlight (the library isn't served here)
package com.github.mikephil.charting.highlight;

/**
 * Names a selected value by its x-index and the index of its data set.
 */
public class Highlight
{

	private final int xIndex;
	private final int dataSetIndex;

	public Highlight(int xIndex, int dataSetIndex)
	{
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int getXIndex()
	{
		return xIndex;
	}

	public int getDataSetIndex()
	{
		return dataSetIndex;
	}
}
