// Stand-in for the Facebook SDK's LoginManager; no Facebook session exists here.
package com.facebook.login;

/**
 * Single instance whose logout does nothing, as no Facebook session is ever held.
 */
public class LoginManager
{
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance()
	{
		return INSTANCE;
	}

	public void logOut()
	{
	}
}
