// Stand-in for Google Play services' InstanceID (the Play services app can't run here): a random token made once per install.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out one random token per install, kept in the app's own "instance_id" preferences file.
 */
public class InstanceID
{
	private static final String PREFS = "instance_id";
	private static final String KEY_TOKEN = "token";

	private final Context context;

	private InstanceID(Context context)
	{
		this.context = context;
	}

	public static InstanceID getInstance(Context context)
	{
		return new InstanceID(context.getApplicationContext());
	}

	/**
	 * The install's token, whatever the entity and scope. Declared to throw IOException like the
	 * real call; the stand-in never does.
	 */
	public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException
	{
		synchronized (InstanceID.class)
		{
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String token = prefs.getString(KEY_TOKEN, null);
			if (token == null)
			{
				token = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_TOKEN, token).commit();
			}
			return token;
		}
	}
}
