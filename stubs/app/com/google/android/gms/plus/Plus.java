// Stand-in for Google Play services' Plus (the Play services app can't run here): the account API as a no-op.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google+ entry points the app calls. Signing out of the default account does nothing here.
 */
public class Plus
{
	public static final Account AccountApi = new Account();

	private Plus()
	{
	}

	public static class Account
	{
		public void clearDefaultAccount(GoogleApiClient client)
		{
		}
	}
}
