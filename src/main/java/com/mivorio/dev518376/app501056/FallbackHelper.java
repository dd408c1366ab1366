package com.mivorio.dev518376.app501056;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the device which apps can take a picture or set the wallpaper.
 */
public final class FallbackHelper
{
	private static boolean isHandled(Intent intent)
	{
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * True when some app takes images through ACTION_ATTACH_DATA.
	 */
	public static boolean useSetAsIntent()
	{
		return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/**
	 * True when some app sets the wallpaper.
	 */
	public static boolean isAvailable()
	{
		return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void start(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
