package com.mivorio.dev518376.app501056;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The process's cache of decoded photos, keyed by asset path and sized to an eighth of the heap.
 */
public final class ImageCache
{
	private static ImageCache instance;

	final Context context;
	private final LruCache<String, BitmapDrawable> drawables;

	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ImageCache(context.getApplicationContext());
		}
		return instance;
	}

	private ImageCache(Context context)
	{
		this.context = context;
		drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
		{
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable)
			{
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	/**
	 * Returns the cached drawable of path, or starts task, which puts it here, and returns null.
	 */
	public BitmapDrawable loadDrawable(String path, ImageLoadTask task)
	{
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null)
		{
			task.execute();
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable)
	{
		drawables.put(path, drawable);
	}
}
