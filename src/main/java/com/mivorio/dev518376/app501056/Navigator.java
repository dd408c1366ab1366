package com.mivorio.dev518376.app501056;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from one another.
 */
public final class Navigator
{
	public static void startActivity(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
