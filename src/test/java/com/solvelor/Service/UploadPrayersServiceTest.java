/*
 * Checks that a missed prayer recorded while offline reaches StandInServer once the connection
 * returns. The test cuts the network and records Fajr as missed through PrayerUtils. It then
 * restores Wi-Fi and broadcasts the connectivity change, and runStartedService runs the
 * UploadPrayersService that broadcast must start. A local UPDATE_UI broadcast marks the end of the
 * upload, after which the server's missed list must hold Fajr.
 */
package com.solvelor.Service;

import static com.solvelor.Service.AlarmsTest.runStartedService;
import static com.solvelor.Service.AlarmsTest.userAt;
import static com.solvelor.app.Steps.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.solvelor.Widget.Utils;
import com.solvelor.app.PrayerUtils;
import com.solvelor.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * A prayer missed while offline is kept on the device and uploaded when the connection comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPrayersServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreZone() {
		TimeZone.setDefault(null);
	}

	@Test
	public void offlinePrayersUploadWhenTheConnectionComesBack() throws Exception {
		userAt(12, 0);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PrayerUtils.addMissedPrayer(app, "FAJR");
		final List<String> received = new ArrayList<>();
		// The receiver is registered with LocalBroadcastManager, so only UPDATE_UI broadcasts the
		// app sends locally are counted.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent.getAction());
			}
		}, new IntentFilter("UPDATE_UI"));

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService(UploadPrayersService.class);
		// The result of the wait is not asserted; the check on received below fails instead if
		// UPDATE_UI never came.
		idleUntil(() -> !received.isEmpty());
		assertEquals("[UPDATE_UI]", received.toString());
		String missed = StandInServer.api("getMissedPrayer", "userId", Utils.getDataFromPreferences("USER_ID", ""));
		// The device recorded FAJR in capitals, while the server answers the type in lower case.
		assertTrue(missed, missed.contains("\"prayerType\":\"fajr\""));
	}
}
