package com.mivorio.dev518376.app501056;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Glide ImageView target that applies an optional ColorMatrix filter to every drawable it shows,
 * whether placeholder, error or loaded, and starts and stops animated drawables with the
 * lifecycle.
 */
public class ColorMatrixImageViewTarget extends com.bumptech.glide.request.target.ImageViewTarget
{
	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.drawable.GlideDrawable resource;
	/**
	 * -1 is passed straight to the drawable's setLoopCount(int) on each load and on each matrix change.
	 */
	private int maxLoopCount = -1;

	public ColorMatrixImageViewTarget(ImageView view, ColorMatrix colorMatrix)
	{
		this(view, colorMatrix, (byte)0);
	}

	private ColorMatrixImageViewTarget(ImageView view, ColorMatrix colorMatrix, byte b)
	{
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void showDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable)
	{
		((ImageView)view).setImageDrawable(drawable);
	}

	public final void setColorMatrix(ColorMatrix colorMatrix)
	{
		this.colorMatrix = colorMatrix;
		// With a loaded resource, the new filter is applied and shown at once; a null matrix
		// leaves the current filter in place.
		if (resource != null && colorMatrix != null)
		{
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			// mutate() comes before setColorFilter so the filter does not spread to other
			// drawables sharing the same constant state.
			resource.mutate();
			resource.setColorFilter(cf);
			resource.setLoopCount(maxLoopCount);
			showDrawable(resource);
		}
	}

	@Override
	public void onLoadStarted(Drawable placeholder)
	{
		super.onLoadStarted(placeholder);
	}

	public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation)
	{
		if (!drawable.isAnimated())
		{
			float viewRatio = (float)((ImageView)view).getWidth() / ((ImageView)view).getHeight();
			float drawableRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			// Both the view and the drawable must be square within 5%. For example, 100x104 gives
			// 0.96 and passes, while 100x110 gives about 0.91 and fails. A zero height makes the
			// ratio infinite or NaN, so the check fails.
			if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f)
			{
				drawable = new com.bumptech.glide.request.target.SquaringDrawable(drawable, ((ImageView)view).getWidth());
			}
		}

		if (drawable != null && colorMatrix != null)
		{
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(cf);
		}

		// After the drawable has been handed to the superclass, it is stored and started so that
		// onStart() and onStop() can start and stop it later.
		super.onResourceReady(drawable, glideAnimation);

		resource = drawable;
		drawable.setLoopCount(maxLoopCount);
		drawable.start();
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable)
	{
		super.onLoadFailed(e, errorDrawable);
	}

	@Override
	public final void setResource(Object resource)
	{
		showDrawable((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource);
	}

	@Override
	public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation)
	{
		onResourceReady((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, (com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable>) glideAnimation);
	}

	@Override
	public final void onStart()
	{
		if (resource != null)
		{
			resource.start();
		}
	}

	@Override
	public final void onLoadCleared(Drawable placeholder)
	{
		super.onLoadCleared(placeholder);
	}

	@Override
	public final void onStop()
	{
		if (resource != null)
		{
			resource.stop();
		}
	}

	@Override
	public final void setDrawable(Drawable drawable)
	{
		if (drawable != null && colorMatrix != null)
		{
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(cf);
		}
		((ImageView)view).setImageDrawable(drawable);
	}
}
