/*
 * Loads one asset photo for an ImageView in the background. The constructor fixes a target size.
 * doInBackground picks a power-of-two sample size, decodes the photo and stores it in the shared
 * ImageCache. onPostExecute shows it only while the view's tag still equals this path.
 */
package com.mivorio.dev518376.app501056;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset off the main thread, scaled down to its view's size, caches it, and shows
 * it if the view still waits for that path (its tag).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	private final ImageView view;
	private final String path;
	private final ImageCache cache;
	private final int width;
	private final int height;

	public ImageLoadTask(ImageView view, String path)
	{
		this.view = view;
		this.path = path;
		this.cache = ImageCache.getInstance(view.getContext());
		ViewGroup.LayoutParams params = view.getLayoutParams();
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		// MATCH_PARENT, WRAP_CONTENT and 0 are not positive, so the screen size is used instead.
		this.width = params != null && params.width > 0 ? params.width : metrics.widthPixels;
		this.height = params != null && params.height > 0 ? params.height : metrics.heightPixels;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(options);
			options.inSampleSize = 1;
			// Doubles while both halved sides still cover the target. A 4000x3000 photo for a
			// 1000x700 view gives 2, then 4 (1000x750), and stops before 8 (500x375).
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height)
			{
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(options);
			if (bitmap == null)
			{
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(cache.context.getResources(), bitmap);
			cache.put(path, drawable);
			return drawable;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException
	{
		// Each call opens a new stream because the bounds pass has already read the first one.
		InputStream in = cache.context.getAssets().open(path);
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		// A recycled view may now be waiting for another path, and an old result must not replace
		// it. Clearing the tag marks the view as filled.
		if (drawable != null && path.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
