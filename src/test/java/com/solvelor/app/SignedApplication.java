package com.solvelor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import com.solvelor.DatabaseUtils.DatabaseHandler;
import com.solvelor.Initialsetup.SplashScreenActivity;
import com.solvelor.WebService.ServiceClient;
import com.solvelor.server.StandInServer;

/**
 * The app as a device installs it: signed with a certificate, which Robolectric's package lacks,
 * and started in a fresh process, so nothing an earlier test's app kept in static fields remains.
 * Its clients talk to the stand-in servers, started before any client class is initialised.
 */
public class SignedApplication extends PrayOnTimeMyApplication {
	@Override
	public void onCreate()
	{
		StandInServer.ensureStarted();
		clear(PrayOnTimeMyApplication.class, "prefs");
		clear(DatabaseHandler.class, "dbHelper");
		clear(Foreground.class, "instance");
		clear(ServiceClient.class, "instance");
		prayerMissedStatus = null;
		setIsTimeChanged(false);
		SplashScreenActivity.lat = SplashScreenActivity.lng = 0;
		shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
		super.onCreate();
	}

	/**
	 * Robolectric ends each test here. A server reply still on its way would be posted to the main
	 * looper after the test and run as the next test's app starts, on an app that is gone: its
	 * callback runs now instead.
	 */
	@Override
	public void onTerminate()
	{
		try
		{
			Steps.idleUntilAnswered(() -> true);
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
		super.onTerminate();
	}

	private static void clear(Class<?> owner, String staticField)
	{
		try
		{
			java.lang.reflect.Field field = owner.getDeclaredField(staticField);
			field.setAccessible(true);
			field.set(null, null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
