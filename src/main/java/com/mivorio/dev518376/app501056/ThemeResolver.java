package com.mivorio.dev518376.app501056;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme an activity runs with, as its manifest entry (or the application's) gives it.
 */
public final class ThemeResolver
{
	/**
	 * The activity's theme resource id, or 0 when the activity is not in the manifest.
	 */
	public static int getThemeId(Activity activity)
	{
		try
		{
			return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}
}
