/*
 * Counts started activities through the Application's lifecycle callbacks and tells every listener
 * when the count goes from 0 to 1 (foreground) or falls back to 0 (background). get() creates one
 * shared instance and registers it on the first call only. Listeners added later hear only the
 * transitions that come after they were added.
 */
package com.solvelor.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app's first activity starts (foreground) and when its last one
 * stops (background).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
	public static final String TAG = Foreground.class.getName();

	private static Foreground instance;
	private final List<Listener> listeners = new ArrayList<Listener>();
	/**
	 * Moving between activities starts the new one before stopping the old one, so the count stays
	 * above zero and nothing fires.
	 */
	private int started;

	public interface Listener {
		void onBecameForeground();

		void onBecameBackground();
	}

	/**
	 * What addListener hands back: the listener as registered.
	 */
	public static class Binding {
		private final Listener listener;

		private Binding(Listener listener) {
			this.listener = listener;
		}
	}

	public static Foreground get(Application application) {
		if (instance == null) {
			instance = new Foreground();
			application.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	public Binding addListener(Listener listener) {
		listeners.add(listener);
		return new Binding(listener);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The post-increment compares the old value: 0 becomes 1 and notifies, while 1 becomes 2
		// silently.
		if (started++ == 0)
			for (Listener listener : listeners)
				listener.onBecameForeground();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Notifies only when the count falls to exactly zero.
		if (--started == 0)
			for (Listener listener : listeners)
				listener.onBecameBackground();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
