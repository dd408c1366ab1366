/*
 * Resolves the launcher intent against the app's own package, expects two screens and drives each
 * through Robolectric's full setup before checking what it shows. The grid screen must lay out
 * three thumbnails and the website screen must have loaded its configured content string. Each
 * toolbar title must match that screen's title string.
 */
package com.mivorio.dev518376.app501056;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a launcher would: every MAIN/LAUNCHER activity of the
 * manifest, printing what each shows. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher
{
	@Test
	public void startsEveryLauncherActivity() throws Exception
	{
		// Fails early when the manifest does not name MivorioApplication, whose getInstance
		// DeviceFeatures and FallbackHelper call.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(2, entries.size());
		for (ResolveInfo entry : entries)
		{
			// Copying the launcher intent keeps ACTION_MAIN and the launcher category, as a real
			// launch would.
			Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
			Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
			AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
			// Runs posted work, such as each screen's onDelayedAdLoad post, before anything is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			CharSequence title = activity.getSupportActionBar().getTitle();
			System.out.println("Started " + screen.getSimpleName() + " (label \"" + entry.loadLabel(activity.getPackageManager()) + "\")");
			System.out.println("  toolbar title: " + title);
			RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
			// Each check applies only to the screen that has that view; the other screen skips it.
			if (grid != null)
			{
				System.out.println("  thumbnails: " + grid.getAdapter().getItemCount() + " (" + grid.getChildCount() + " laid out)");
				assertEquals(3, grid.getChildCount());
			}
			WebView web = (WebView) activity.findViewById(R.id.webView1);
			if (web != null)
			{
				System.out.println("  page loaded: " + shadowOf(web).getLastLoadedUrl());
				assertEquals(activity.getString(R.string.Website646745_webview_content), shadowOf(web).getLastLoadedUrl());
			}
			// Any screen other than Gallery67331 is checked against the website title.
			assertEquals(activity.getString(screen == Gallery67331.class ? R.string.Gallery67331_activity_title : R.string.Website646745_activity_title), title);
		}
	}
}
