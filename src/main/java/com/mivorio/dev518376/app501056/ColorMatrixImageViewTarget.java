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
public class ColorMatrixImageViewTarget extends com.bumptech.glide.f.b.c
{
	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.a.b resource;
	/**
	 * -1 is passed straight to the drawable's a(int) on each load and on each matrix change.
	 */
	private int alpha = -1;

	public ColorMatrixImageViewTarget(ImageView view, ColorMatrix colorMatrix)
	{
		this(view, colorMatrix, (byte)0);
	}

	private ColorMatrixImageViewTarget(ImageView view, ColorMatrix colorMatrix, byte b)
	{
		super(view);
		this.colorMatrix = colorMatrix;
	}

	private void showDrawable(com.bumptech.glide.load.resource.a.b drawable)
	{
		((ImageView)h).setImageDrawable(drawable);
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
			resource.a(alpha);
			showDrawable(resource);
		}
	}

	@Override
	public void a(Drawable placeholder)
	{
		super.a(placeholder);
	}

	public void onResourceReady(com.bumptech.glide.load.resource.a.b drawable, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation)
	{
		if (!drawable.a())
		{
			float viewRatio = (float)((ImageView)h).getWidth() / ((ImageView)h).getHeight();
			float drawableRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			// Both the view and the drawable must be square within 5%. For example, 100x104 gives
			// 0.96 and passes, while 100x110 gives about 0.91 and fails. A zero height makes the
			// ratio infinite or NaN, so the check fails.
			if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f)
			{
				drawable = new com.bumptech.glide.f.b.h(drawable, ((ImageView)h).getWidth());
			}
		}

		if (drawable != null && colorMatrix != null)
		{
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(cf);
		}

		// After the drawable has been handed to the superclass, it is stored and started so that
		// b() and c() can start and stop it later.
		super.a(drawable, glideAnimation);

		resource = drawable;
		drawable.a(alpha);
		drawable.start();
	}

	@Override
	public void a(Exception e, Drawable errorDrawable)
	{
		super.a(e, errorDrawable);
	}

	@Override
	public final void a(Object resource)
	{
		showDrawable((com.bumptech.glide.load.resource.a.b) resource);
	}

	@Override
	public void a(Object resource, com.bumptech.glide.f.a.c glideAnimation)
	{
		onResourceReady((com.bumptech.glide.load.resource.a.b) resource, (com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b>) glideAnimation);
	}

	@Override
	public final void b()
	{
		if (resource != null)
		{
			resource.start();
		}
	}

	@Override
	public final void b(Drawable placeholder)
	{
		super.b(placeholder);
	}

	@Override
	public final void c()
	{
		if (resource != null)
		{
			resource.stop();
		}
	}

	@Override
	public final void c(Drawable drawable)
	{
		if (drawable != null && colorMatrix != null)
		{
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(cf);
		}
		((ImageView)h).setImageDrawable(drawable);
	}
}
