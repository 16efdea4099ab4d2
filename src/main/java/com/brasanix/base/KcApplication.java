/*
 * Application subclass that publishes itself and its context through static fields during
 * onCreate, and keeps a list of opened activities so they can all be finished together. Activities
 * are held through weak references, so finished ones can be reclaimed while still listed.
 */
package com.brasanix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KcApplication extends Application {
	public static Context appContext;
	private List activities = null;
	private static KcApplication instance; // 单例

	/**
	 * Returns the instance stored in onCreate; if none is stored yet, it creates a plain new
	 * object.
	 */
	public static KcApplication getInstance() {
		if (instance == null) {
			instance = new KcApplication();
		}
		return instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/** * add Activity (held weakly, so a finished activity can be reclaimed) * * @param act */
	public final void addActivity(final Activity act) {
		// The list is created on the first add and again after finishActivities has dropped it.
		if (activities == null) {
			activities = new LinkedList<WeakReference<Activity>>();
		}
		activities.add(new WeakReference<Activity>(act));
	}

	/** * finishActivities */
	public final void finishActivities() {
		if (activities != null) {
			Iterator<WeakReference<Activity>> it = activities.iterator();
			while (it.hasNext()) {
				Activity ac = it.next().get();
				if (ac != null) ac.finish();
			}
			// Dropping the list lets the next addActivity start a fresh one.
			activities = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = this.getApplicationContext();

		// Starts monitoring with a tag of the device brand and model joined by a colon.
		AppMonitor.getInstance().init(KcApplication.this, new StringBuilder(String.valueOf(Build.BRAND)).append(":").append(Build.MODEL).toString());

	}
}
