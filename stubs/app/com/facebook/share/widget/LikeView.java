// Stand-in for the Facebook SDK's LikeView; a plain empty view, since no Facebook service exists here.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty view in place of the Facebook like button.
 */
public class LikeView extends View
{
	public enum ObjectType
	{
		PAGE
	}

	public LikeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType)
	{
	}
}
