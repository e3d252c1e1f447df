// Small replacement for MPAndroidChart 2.1's Entry (the library isn't served here)
package com.github.mikephil.charting.data;

/**
 * One value of a data set, placed at the x-label with index xIndex.
 */
public class Entry
{

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex)
	{
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal()
	{
		return val;
	}

	public int getXIndex()
	{
		return xIndex;
	}

	/**
	 * True when e has the same x-index and (within a tiny tolerance) the same value.
	 */
	public boolean equalTo(Entry e)
	{
		return e != null && e.xIndex == xIndex && Math.abs(e.val - val) <= 0.00001f;
	}

	@Override
	public String toString()
	{
		return "Entry, xIndex: " + xIndex + " val: " + val;
	}
}
