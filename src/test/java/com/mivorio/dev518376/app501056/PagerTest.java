/*
 * Exercises the photo pager screen, opened at a position given by the "index_position" extra.
 * pagerAt builds and fully sets up the activity, then drains the main looper once; page reaches a
 * page's view through the adapter's fragment cache. Tests check each page's title, caption and
 * photo, caption visibility across swipes and recreation, and the share and wallpaper actions
 * reached from both the long-press context menu and the toolbar menu, using helpers shared with
 * GalleryTest.
 */
package com.mivorio.dev518376.app501056;

import static com.mivorio.dev518376.app501056.GalleryTest.STORAGE;
import static com.mivorio.dev518376.app501056.GalleryTest.chosen;
import static com.mivorio.dev518376.app501056.GalleryTest.pickFromContextMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	private static ActivityController<Gallery67331_Content> pagerAt(int index) throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery67331_Content.class).putExtra("index_position", index);
		ActivityController<Gallery67331_Content> controller = Robolectric.buildActivity(Gallery67331_Content.class, intent).setup();
		// A condition that is already true still idles the main looper once, flushing work posted
		// during setup before the caller reads views.
		Wait.until(() -> true);
		return controller;
	}

	private static View page(Gallery67331_Content pager, int index)
	{
		// Only the current position and its neighbours are looked up, since those are the pages a
		// ViewPager has already built around the current item.
		Fragment fragment = pager.adapter.fragmentCache.get(index).get();
		return fragment.getView();
	}

	@Test
	public void showsEachPhotoWithTitleAndCaptionFromTheGivenIndex() throws Exception
	{
		Gallery67331_Content pager = pagerAt(2).get();
		assertEquals(2, pager.pager.getCurrentItem());
		// Starting at position 2, pages 1 and 2 are both built; each is checked against the same
		// index in the string arrays, and each photo must finish loading.
		for (int i = 1; i <= 2; i++)
		{
			View page = page(pager, i);
			assertEquals(pager.getResources().getStringArray(R.array.Gallery67331_photo_titles)[i],
					((TextView) page.findViewById(R.id.photo_title)).getText().toString());
			assertEquals(pager.getResources().getStringArray(R.array.Gallery67331_photo_captions)[i],
					((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
			final ImageView photo = (ImageView) page.findViewById(R.id.photo);
			Wait.until(() -> photo.getDrawable() != null);
		}
	}

	@Test
	public void captionStateFollowsSwipesAndSurvivesRecreation() throws Exception
	{
		ActivityController<Gallery67331_Content> controller = pagerAt(2);
		TextView caption = (TextView) page(controller.get(), 2).findViewById(R.id.photo_caption);
		assertEquals(View.GONE, caption.getVisibility());
		caption.setVisibility(View.VISIBLE);
		// Switching pages without smooth scrolling happens at once; leaving page 2 must hide its
		// caption again.
		controller.get().pager.setCurrentItem(1, false);
		assertEquals(View.GONE, caption.getVisibility());

		// The recreated activity must come back on page 1 with that page's caption still hidden.
		controller.recreate();
		Wait.until(() -> true);
		assertEquals(1, controller.get().pager.getCurrentItem());
		assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.photo_caption).getVisibility());
	}

	@Test
	public void longPressAndOptionsMenuShareACopyThroughFileProviderWrapper() throws Exception
	{
		Gallery67331_Content pager = pagerAt(0).get();
		// Context-menu entry 3 on the photo must start a share; chosen yields the ACTION_SEND
		// intent from the started activity, which must grant read access to its stream.
		assertTrue(pickFromContextMenu(pager, page(pager, 0).findViewById(R.id.photo), 3));
		Intent send = chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_SEND);
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev518376.app501056.provider", stream.getAuthority());
		// The shared URI's last path segment names a copy in the app's files directory, and that
		// copy must match the asset byte for byte.
		File copy = new File(pager.getFilesDir(), stream.getLastPathSegment());
		assertArrayEquals(GalleryTest.asset("photo_1.jpg"), GalleryTest.read(new FileInputStream(copy)));

		Menu options = ((Toolbar) pager.findViewById(R.id.toolbar)).getMenu();
		assertNotNull(options.findItem(R.id.share));
		assertNotNull(options.findItem(R.id.set_as_wallpaper));
		assertNull(options.findItem(R.id.captions));
		assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
		chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_SEND);

		// Once replaceWithFile has been applied to the files directory, share must start no
		// activity at all.
		GalleryTest.replaceWithFile(pager.getFilesDir());
		assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void wallpaperFromBothMenusAsksForStorageThenOffersAttachData() throws Exception
	{
		Gallery67331_Content pager = pagerAt(1).get();
		// With storage denied and a rationale due, the wallpaper action first shows a dialog
		// instead of asking directly.
		shadowOf(app).denyPermissions(STORAGE);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		pickFromContextMenu(pager, page(pager, 1).findViewById(R.id.photo), 1);
		// Declining the dialog must not request the permission; accepting it on the options-menu
		// path requests it with code 2.
		GalleryTest.click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(pager).getLastRequestedPermission());
		shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
		GalleryTest.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);

		shadowOf(app).grantPermissions(STORAGE);
		pager.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { 0 });
		Intent attach = chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
		assertEquals("image/*", attach.getType());
		// With the permission held, the menu item goes straight to ACTION_ATTACH_DATA with no
		// dialog.
		shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
		chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);

		GalleryTest.replaceWithFile(GalleryTest.pictures());
		// Clearing queued intents makes the null check see only what this last click starts; after
		// replaceWithFile on the pictures directory the action must fail with a toast instead.
		shadowOf(app).clearNextStartedActivities();
		shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(pager.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
	}
}
