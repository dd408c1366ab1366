package com.mivorio.dev518376.app501056;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * What the device can do for the app, and the intents that hand links to other apps or screens.
 */
public final class DeviceFeatures
{
	static final String NAVIGATION_PAGE = "com.mivorio.dev518376.app501056.NAVIGATION_PAGE";

	public static boolean isWallpaperDisabled()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
	}

	/**
	 * Opens url with the app that views it; ActivityNotFoundException reaches the caller.
	 */
	public static void openUrl(Context context, String url)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The messaging intent for an sms or smsto Uri.
	 */
	public static Intent createIntent(Uri uri, String scheme)
	{
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/**
	 * Opens an app URL, mivorio://Screen/page, as that screen of this app showing that page;
	 * false when the app has no such screen.
	 */
	public static boolean openExternal(Activity activity, Uri uri)
	{
		String screen = uri.getHost();
		if (screen == null || screen.length() == 0)
		{
			return false;
		}
		Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + screen);
		if (activity.getPackageManager().resolveActivity(intent, 0) == null)
		{
			return false;
		}
		intent.putExtra(NAVIGATION_PAGE, uri.getPath());
		Navigator.startActivity(activity, intent);
		return true;
	}
}
