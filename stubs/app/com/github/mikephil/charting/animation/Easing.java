// Small replacement for MPAndroidChart 2.1's Easing (the library isn't served here)
package com.github.mikephil.charting.animation;

/**
 * Holds the easing names a chart animation can be given. Only the one the app passes is defined.
 */
public class Easing
{

	public enum EasingOption
	{
		EaseInOutQuad
	}
}
