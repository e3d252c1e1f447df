package com.solvelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The app as a device installs it: signed with a certificate, which Robolectric's package lacks,
 * and started in a fresh process, so no preferences cached by an earlier test's app remain.
 */
public class SignedApplication extends PrayOnTimeMyApplication {
	@Override
	public void onCreate()
	{
		try
		{
			java.lang.reflect.Field prefs = PrayOnTimeMyApplication.class.getDeclaredField("prefs");
			prefs.setAccessible(true);
			prefs.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
		super.onCreate();
	}
}
