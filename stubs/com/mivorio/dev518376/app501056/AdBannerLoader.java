/*
 * Stand-in for the ad network's banner: it loads no ad and hides the empty container.
 */
package com.mivorio.dev518376.app501056;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBannerLoader
{
	public static void loadBanner(Activity activity, LinearLayout container)
	{
		loadBanner(activity, container, AdConfig.Placement.CONTENT);
	}

	public static void loadBanner(Activity activity, LinearLayout container, AdConfig.Placement placement)
	{
		if (container != null)
		{
			container.removeAllViews();
			container.setVisibility(View.GONE);
		}
	}
}
