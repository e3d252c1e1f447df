// Small replacement for MPAndroidChart 2.1's DataSet (the library isn't served here)
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries with one colour per entry (colours repeat when there are fewer).
 */
public abstract class DataSet<T extends Entry>
{

	private final List<T> entries;
	private final String label;
	private List<Integer> colors = new ArrayList<>();
	private boolean drawValues = true;

	public DataSet(List<T> entries, String label)
	{
		this.entries = entries == null ? new ArrayList<T>() : entries;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals()
	{
		return entries;
	}

	public int getEntryCount()
	{
		return entries.size();
	}

	public String getLabel()
	{
		return label;
	}

	public void setColors(List<Integer> colors)
	{
		this.colors = colors;
	}

	public int getColor(int index)
	{
		return colors.get(index % colors.size());
	}

	public void setDrawValues(boolean enabled)
	{
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled()
	{
		return drawValues;
	}
}
