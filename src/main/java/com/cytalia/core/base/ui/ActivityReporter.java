/*
 * Static helpers that forward activity and page lifecycle events to the crash reporter and to
 * StatAgent statistics. The onPage methods pair an activity event with a named page event. The
 * trackPage methods report only the page name and ignore their activity argument.
 */
package com.cytalia.core.base.ui;

import android.app.Activity;

import com.cytalia.core.bugly.CrashReporter;

import stat.StatAgent;

public class ActivityReporter {

	public static void onPageStart(Activity activity, String pageName)
	{
		ActivityReporter.onActivityStart(activity);
		StatAgent.onPageStart(pageName);
	}

	public static void trackPageStart(Activity activity, String pageName)
	{
		StatAgent.onPageStart(pageName);
	}

	/**
	 * StatAgent.onResume here pairs with StatAgent.onPause in onActivityStop, so callers invoke
	 * the two around the same visible period.
	 */
	public static void onActivityStart(Activity activity) {
		CrashReporter.onActivityCreate(activity);
		StatAgent.onResume(activity);
	}

	public static void onPageStop(Activity activity, String pageName)
	{
		ActivityReporter.onActivityStop(activity);
		StatAgent.onPageEnd(pageName);
	}

	public static void trackPageStop(Activity activity, String pageName)
	{
		StatAgent.onPageEnd(pageName);
	}

	public static void onActivityStop(Activity activity)
	{
		CrashReporter.onActivityStart(activity);
		StatAgent.onPause(activity);

	}
}
