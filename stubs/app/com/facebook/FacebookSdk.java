// Stand-in for the Facebook SDK's FacebookSdk; no Facebook service exists here.
package com.facebook;

import android.content.Context;

/**
 * Nothing to set up, since there is no Facebook service to talk to.
 */
public final class FacebookSdk
{
	public static void sdkInitialize(Context context)
	{
	}
}
