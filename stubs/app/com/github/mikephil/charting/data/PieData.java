// Small replacement for MPAndroidChart 2.1's PieData (the library isn't served here)
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.Collections;
import java.util.List;

/**
 * The x-labels and the single data set of a pie chart, plus the text style for slice labels.
 */
public class PieData
{

	private final List<String> xVals;
	private final PieDataSet dataSet;
	private float valueTextSize = 13f;
	private int valueTextColor = Color.BLACK;
	private Typeface valueTypeface;

	public PieData(List<String> xVals, PieDataSet dataSet)
	{
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals()
	{
		return xVals;
	}

	public PieDataSet getDataSet()
	{
		return dataSet;
	}

	public List<PieDataSet> getDataSets()
	{
		return Collections.singletonList(dataSet);
	}

	/**
	 * Size in sp.
	 */
	public void setValueTextSize(float size)
	{
		valueTextSize = size;
	}

	public float getValueTextSize()
	{
		return valueTextSize;
	}

	public void setValueTextColor(int color)
	{
		valueTextColor = color;
	}

	public int getValueTextColor()
	{
		return valueTextColor;
	}

	public void setValueTypeface(Typeface typeface)
	{
		valueTypeface = typeface;
	}

	public Typeface getValueTypeface()
	{
		return valueTypeface;
	}
}
