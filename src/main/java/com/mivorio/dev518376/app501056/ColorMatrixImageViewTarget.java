/*
 * Shows Glide drawables in an ImageView with a ColorMatrix color filter applied. Loaded images get
 * the filter in onResourceReady, and placeholder, error and cleared drawables get it in
 * setDrawable. setColorMatrix applies a new matrix to the last loaded drawable. That drawable is
 * kept in resource so that onStart and onStop can start and stop its animation along with the host
 * lifecycle.
 */
package com.mivorio.dev518376.app501056;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixImageViewTarget extends ImageViewTarget
{
	private ColorMatrix colorMatrix;
	private GlideDrawable resource;
	/**
	 * Passed straight to the drawable's setLoopCount(int) on each load and on each matrix change.
	 */
	private int maxLoopCount = GlideDrawable.LOOP_FOREVER;

	public ColorMatrixImageViewTarget(ImageView view, ColorMatrix colorMatrix)
	{
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void showDrawable(GlideDrawable drawable)
	{
		((ImageView)view).setImageDrawable(drawable);
	}

	/**
	 * A new matrix reaches the screen at once only after a drawable has loaded; otherwise it is
	 * only stored, and the next onResourceReady or setDrawable applies it. mutate() comes before
	 * setColorFilter so that the filter lands on this drawable's own state and not on state shared
	 * with other drawables from the same source.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix)
	{
		this.colorMatrix = colorMatrix;
		if (resource != null && colorMatrix != null)
		{
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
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

	public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation)
	{
		// Static images only: when both the view and the drawable are within 0.05 of square, the
		// drawable is wrapped in a SquaringDrawable sized to the view width. For example, a
		// 100x102 view (0.98) and a 200x200 image (1.0) are wrapped. A zero view or image height
		// makes the float ratio infinite or NaN, which fails the test.
		if (!drawable.isAnimated())
		{
			float viewRatio = (float)((ImageView)view).getWidth() / ((ImageView)view).getHeight();
			float drawableRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f)
			{
				drawable = new SquaringDrawable(drawable, ((ImageView)view).getWidth());
			}
		}

		// The filter goes on before the superclass passes the drawable to setResource, so the
		// image is already filtered when it is first shown.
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
		showDrawable((GlideDrawable) resource);
	}

	/**
	 * Untyped entry point from Glide; the resource must be a GlideDrawable, or the cast throws.
	 */
	@Override
	public void onResourceReady(Object resource, GlideAnimation glideAnimation)
	{
		onResourceReady((GlideDrawable) resource, (GlideAnimation<? super GlideDrawable>) glideAnimation);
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

	/**
	 * Placeholder, error and cleared drawables from the superclass come through here and get the
	 * same filter as loaded images; a null drawable empties the view.
	 */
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
