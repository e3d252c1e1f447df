// Small replacement for MPAndroidChart 2.1's Legend (the library isn't served here)
package com.github.mikephil.charting.components;

/**
 * Chart legend. The replacement chart never draws one; only the on/off state is kept.
 */
public class Legend
{

	private boolean enabled = true;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
