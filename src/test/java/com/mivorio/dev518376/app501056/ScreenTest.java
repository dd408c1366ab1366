/*
 * Checks behaviour the screens share: which ones show an Up arrow and where Up leads, which theme
 * override only the detail screen gets, and when the banner loads and the screen view is logged.
 */
package com.mivorio.dev518376.app501056;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest
{
	private static boolean showsUp(AppCompatActivity screen)
	{
		// True when the support action bar has the DISPLAY_HOME_AS_UP bit set, the option that
		// shows the Up arrow.
		return (screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	@Test
	public void upLeadsFromPagerAndWebsiteToTheGridOnly()
	{
		assertFalse(showsUp(Robolectric.setupActivity(Gallery67331.class)));
		// For the pager and the website, clicking android.R.id.home must start the grid with
		// FLAG_ACTIVITY_CLEAR_TOP and finish the current screen.
		for (Class<? extends MivorioActivity> type : new Class[] { Gallery67331_Content.class, Website646745.class })
		{
			MivorioActivity screen = Robolectric.setupActivity(type);
			assertTrue(showsUp(screen));
			assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
			Intent up = shadowOf(screen).getNextStartedActivity();
			assertEquals(Gallery67331.class.getName(), up.getComponent().getClassName());
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void onlyTheDetailScreenGetsThePinnedOverrides()
	{
		int pinned = RuntimeEnvironment.getApplication().getResources().getColor(R.color.detail_pinned);
		TypedValue background = new TypedValue();
		// With resolveRefs true, references are followed so data holds the final color; the same
		// TypedValue is then reused for the grid screen, which must resolve to something else.
		Robolectric.setupActivity(Gallery67331_Content.class).getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		assertEquals(pinned, background.data);
		Robolectric.setupActivity(Gallery67331.class).getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		assertNotEquals(pinned, background.data);
	}

	@Test
	public void eachScreenLogsOneViewAndLoadsItsBannerOnceItShows() throws Exception
	{
		ActivityController<Gallery67331_Content> controller = Robolectric.buildActivity(Gallery67331_Content.class).create();
		View banner = controller.get().findViewById(R.id.contentAdLayout);
		// The banner is made visible before start so the test can tell whether loading ran, since
		// AdBannerLoader hides its container.
		banner.setVisibility(View.VISIBLE);
		controller.start().resume().visible();
		Wait.until(() -> true);
		assertEquals(View.GONE, banner.getVisibility());
		banner.setVisibility(View.VISIBLE);
		// After pause and resume the banner stays visible, so loading runs once per activity
		// rather than on every resume.
		controller.pause().resume();
		Wait.until(() -> true);
		assertEquals(View.VISIBLE, banner.getVisibility());

		Robolectric.setupActivity(Website646745.class);
		List<String> views = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsTracker"))
		{
			views.add(item.msg);
		}
		// Robolectric clears ShadowLog between tests, so exactly two entries means the pager
		// logged one screen view despite its second resume and the website logged one; each
		// message is category, action and label joined by " | ".
		assertEquals(2, views.size());
		assertEquals("Photo | Screen view | Photos", views.get(0));
		assertEquals("Website | Screen view | Website", views.get(1));
	}
}
