/*
 * Robolectric test of the home-screen widget. After userAt(14, 0), it starts the notification
 * service, creates the widget, fires its alarm and checks the prayer name, the countdown and the
 * date line. It then clicks both buttons and reads the intents they start. Switching WIDGET_DATE
 * off and ticking again replaces the date with the app's name.
 */
package com.solvelor.AppWidget;

import static com.solvelor.Service.AlarmsTest.fire;
import static com.solvelor.Service.AlarmsTest.runStartedService;
import static com.solvelor.Service.AlarmsTest.userAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvelor.Landing.SolveLorHomeActivity;
import com.solvelor.Service.NotificationService;
import com.solvelor.Timing.DateHijri;
import com.solvelor.Widget.Utils;
import com.solvelor.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * The home-screen widget: each tick of its alarm shows the current prayer, its countdown and the
 * Hijri date or the app's name; its buttons open the check-in and the masjid locator.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The widget's alarm ticks; the update service it starts redraws the widget. */
	private void tick() {
		// Clearing first leaves only the services this alarm starts in the recorded list.
		shadowOf(app).clearStartedServices();
		fire("AlarmManagerBroadcastReceiver");
		runStartedService(UpdateWidgetService.class);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@After
	public void restoreZone() {
		// Null restores the JVM's original default zone, so a zone changed in one test does not
		// leak into the next.
		TimeZone.setDefault(null);
	}

	@Test
	public void showsTheCurrentPrayerAndOpensTheApp() {
		userAt(14, 0);
		Utils.saveDataToPreferences("WIDGET_DATE", "true");
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_pray_time));

		tick();
		assertEquals("DUHUR", text(widget, R.id.tv_prayer_name));
		// The countdown reads hh:mm:ss with an hour of 00 or 01, so it must be under two hours.
		assertTrue(text(widget, R.id.tv_time).matches("0[01]:\\d\\d:\\d\\d"));
		// The expected date comes from the same DateHijri call, so this checks the wiring, not the
		// date conversion.
		assertEquals(DateHijri.writeIslamicDate(app), text(widget, R.id.tv_hijri_date));
		widget.findViewById(R.id.btn_prayed).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// masjid button's intent.
		Intent checkIn = shadowOf(app).getNextStartedActivity();
		assertEquals(SolveLorHomeActivity.class.getName(), checkIn.getComponent().getClassName());
		assertEquals("CHECK_IN", checkIn.getStringExtra("NAVIGATION_TYPE"));
		assertEquals("DUHUR", checkIn.getStringExtra("PRAYER_NAME"));
		widget.findViewById(R.id.btn_masjid).performClick();
		assertEquals("MASJID_LOCATOR", shadowOf(app).getNextStartedActivity().getStringExtra("NAVIGATION_TYPE"));

		Utils.saveDataToPreferences("WIDGET_DATE", "false");
		tick();
		assertEquals("Pray On Time", text(widget, R.id.tv_hijri_date));
	}
}
