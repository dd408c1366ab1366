/*
 * Drives the Gallery67331 grid under Robolectric through several behaviours: thumbnails and their
 * spacing, opening the pager, and the storage permission flow behind the wallpaper menu item. It
 * also covers copying a photo into Pictures and offering it to ACTION_ATTACH_DATA, the success
 * toast on a wallpaper change, sharing, and the FileAssetProvider that serves bundled assets. The
 * static helpers read assets and files as bytes, long-press a view and pick a context menu item by
 * group, and unwrap chooser intents. Several tests reuse one grid across steps, so their order of
 * actions matters.
 */
package com.mivorio.dev518376.app501056;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private final Application app = RuntimeEnvironment.getApplication();

	static byte[] read(InputStream in) throws Exception
	{
		// Sizes the buffer from available() and lets readFully fill it; readFully throws
		// EOFException if the stream ends early.
		byte[] bytes = new byte[in.available()];
		new java.io.DataInputStream(in).readFully(bytes);
		in.close();
		return bytes;
	}

	static byte[] asset(String name) throws Exception
	{
		return read(RuntimeEnvironment.getApplication().getAssets().open("Gallery67331/gallery_0/" + name));
	}

	/** Long-presses view and picks the item of that group in the context menu it opens. */
	static boolean pickFromContextMenu(Activity activity, View view, int group)
	{
		// Builds the menu through the view's createContextMenu, so whatever registered for that
		// view's context menu fills it.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (item.getGroupId() == group)
			{
				// Only the first item of the group is picked; the return value is the activity's
				// answer on handling it.
				return activity.onContextItemSelected(item);
			}
		}
		fail("no menu item in group " + group);
		return false;
	}

	static Intent chosen(Intent chooser, String action)
	{
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real intent sits in the chooser's EXTRA_INTENT.
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, target.getAction());
		return target;
	}

	static File pictures()
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Green Wallpapers");
	}

	/** Puts a plain file where a folder was, so that nothing can be written into it. */
	static void replaceWithFile(File folder) throws Exception
	{
		for (File file : folder.listFiles())
		{
			file.delete();
		}
		// Fails the test if the folder can't be turned into a file.
		assertTrue(folder.delete() && folder.createNewFile());
	}

	static void click(int button) throws Exception
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Wait.until(() -> true);
	}

	private Gallery67331 grid() throws Exception
	{
		// setupActivity takes the activity through create, start and resume with a visible window,
		// so the grid lays out its children.
		Gallery67331 grid = Robolectric.setupActivity(Gallery67331.class);
		Wait.until(() -> true);
		return grid;
	}

	private View thumbnail(Gallery67331 grid, int index)
	{
		return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(index);
	}

	@Test
	public void gridShowsOneSquareThumbnailPerPhotoWithSpacingThroughTheCache() throws Exception
	{
		Gallery67331 grid = grid();
		final RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
		assertTrue(recycler instanceof DetachingRecyclerView);
		assertEquals(3, recycler.getChildCount());
		int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
		int width = grid.getWindowManager().getDefaultDisplay().getWidth();
		assertTrue(columns >= 3);

		Rect spacing = new Rect();
		recycler.getItemDecorationAt(0).getItemOffsets(spacing, recycler.getChildAt(0), recycler, null);
		// This is 4 dp at the device density, halved per side. At density 1 that is 4 px with 2 px
		// on each edge, so neighbours sit 4 px apart.
		int px = Math.round(4 * grid.getResources().getDisplayMetrics().density);
		assertEquals(new Rect(px / 2, px / 2, px / 2, px / 2), spacing);

		for (int i = 0; i < 3; i++)
		{
			final ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// Square cells whose side is the screen width divided by the span count, rounded down.
			assertEquals(width / columns, thumbnail.getLayoutParams().width);
			assertEquals(width / columns, thumbnail.getLayoutParams().height);
			Wait.until(() -> thumbnail.getDrawable() != null);
			// A null tag means the load finished and set the image on this view.
			assertNull(thumbnail.getTag());
		}
		String path = "Gallery67331/gallery_0/photo_1.jpg";
		// A hit returns the drawable without starting the new task, so a non-null result shows
		// that the grid's loads filled the cache.
		assertNotNull(ImageCache.getInstance(grid).loadDrawable(path, new ImageLoadTask(new ImageView(grid), path)));
	}

	@Test
	public void tapOpensThePagerAtThatPhoto() throws Exception
	{
		Gallery67331 grid = grid();
		thumbnail(grid, 1).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Gallery67331_Content.class.getName(), opened.getComponent().getClassName());
		// The tapped index travels as the index_position extra, and CLEAR_TOP must be among the
		// flags.
		assertEquals(1, opened.getIntExtra("index_position", -1));
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void wallpaperAsksForStoragePermissionWithRationaleWhenDue() throws Exception
	{
		Gallery67331 grid = grid();
		shadowOf(app).denyPermissions(STORAGE);
		// Group 1 is the wallpaper item. With the permission denied and no rationale due, the pick
		// requests storage at once with request code 2.
		assertTrue(pickFromContextMenu(grid, thumbnail(grid, 0), 1));
		assertArrayEquals(new String[] { STORAGE }, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
		assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

		// A fresh grid, now with a rationale due: the pick shows a dialog instead of requesting.
		// The negative button requests nothing, and the positive one requests with code 2.
		grid = grid();
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		pickFromContextMenu(grid, thumbnail(grid, 0), 1);
		assertNull(shadowOf(grid).getLastRequestedPermission());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(grid).getLastRequestedPermission());
		pickFromContextMenu(grid, thumbnail(grid, 0), 1);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
	}

	@Test
	public void grantedWallpaperCopiesThePhotoIntoPicturesAndOffersAttachData() throws Exception
	{
		Gallery67331 grid = grid();
		shadowOf(app).denyPermissions(STORAGE);
		pickFromContextMenu(grid, thumbnail(grid, 2), 1);
		shadowOf(app).grantPermissions(STORAGE);
		// Delivers the grant by hand, after which the pending wallpaper action for thumbnail 2
		// must have run.
		grid.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });

		File folder = pictures();
		File copy = new File(folder, "wallpaper.jpg");
		assertArrayEquals(asset("photo_3.jpg"), read(new FileInputStream(copy)));
		ContentValues inserted = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals(copy.getAbsolutePath(), inserted.getAsString(MediaStore.MediaColumns.DATA));
		Intent attach = chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
		assertEquals("image/*", attach.getType());
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

		pickFromContextMenu(grid, thumbnail(grid, 0), 1);
		// wallpaper.jpg already exists, so the second copy is written as wallpaper1.jpg.
		assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
		chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);

		// With a plain file where the folder was, the copy can't be written: nothing is started
		// and the failure toast shows.
		replaceWithFile(folder);
		shadowOf(app).clearNextStartedActivities();
		pickFromContextMenu(grid, thumbnail(grid, 1), 1);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(grid.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void directWallpaperSetIsConfirmedOnceWhenTheWallpaperChanges() throws Exception
	{
		Gallery67331 grid = grid();
		shadowOf(app).grantPermissions(STORAGE);
		grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Wait.until(() -> true);
		// A wallpaper change the app did not cause brings no toast.
		assertEquals(0, ShadowToast.shownToastCount());

		// From here on, Robolectric refuses to start intents that no activity resolves instead of
		// recording them.
		shadowOf(app).checkActivities(true);
		pickFromContextMenu(grid, thumbnail(grid, 0), 1);
		grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Wait.until(() -> true);
		// Two change broadcasts after one pick give exactly one success toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsThePhotoThroughFileAssetProvider() throws Exception
	{
		Gallery67331 grid = grid();
		// Group 3 is the share item, and thumbnail 1 is photo_2.jpg.
		assertTrue(pickFromContextMenu(grid, thumbnail(grid, 1), 3));
		Intent send = chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_SEND);
		assertEquals("image/jpeg", send.getType());
		// The stream is a FileAssetProvider content URI whose path is the asset path.
		assertEquals(Uri.parse("content://com.mivorio.dev518376.app501056.provider.FileAssetProvider/Gallery67331/gallery_0/photo_2.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void fileAssetProviderDescribesAndOpensBundledPhotos() throws Exception
	{
		ContentResolver resolver = app.getContentResolver();
		Uri photo = Uri.parse("content://com.mivorio.dev518376.app501056.provider.FileAssetProvider/Gallery67331/gallery_0/photo_2.jpg");
		Cursor row = resolver.query(photo, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(asset("photo_2.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
		assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
		// DATA holds the file name, not a filesystem path.
		assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
		assertArrayEquals(asset("photo_2.jpg"), read(resolver.openAssetFileDescriptor(photo, "r").createInputStream()));

		Uri missing = Uri.parse("content://com.mivorio.dev518376.app501056.provider.FileAssetProvider/Gallery67331/none.jpg");
		Cursor none = resolver.query(missing, null, null, null, null);
		assertTrue(none.moveToFirst());
		// A missing asset still yields a row, but one without a SIZE column.
		assertEquals(-1, none.getColumnIndex(OpenableColumns.SIZE));
		try
		{
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		}
		catch (FileNotFoundException e)
		{
			// The error message is the unable_to_open_file string formatted with the URI.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}
}
