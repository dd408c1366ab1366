/*
 * Stand-in for the analytics service: each event goes to the Android log under this class's name.
 */
package com.mivorio.dev518376.app501056;

import android.util.Log;

public final class AnalyticsTracker
{
	private static final String TAG = "AnalyticsTracker";

	public static void logEvent(String category, String action)
	{
		Log.i(TAG, category + " | " + action);
	}

	public static void logEventWithLabel(String category, String action, String label)
	{
		Log.i(TAG, category + " | " + action + " | " + label);
	}
}
