/*
 * A Glide Target that displays nothing: it only passes the request Glide attaches to it on to a
 * RequestHolder, and its load and lifecycle callbacks are all empty.
 */
package com.mivorio.dev518376.app501056;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z>
{
	private RequestHolder delegate;

	public ClearingTarget(RequestHolder delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Glide stores and reads this target's request through these two methods, so the request lives
	 * in the holder rather than here, and any code holding the same holder can reach it.
	 */
	@Override
	public final Request getRequest()
	{
		return delegate.getRequest();
	}

	@Override
	public final void onLoadStarted(Drawable placeholder)
	{
	}

	@Override
	public final void getSize(SizeReadyCallback sizeReadyCallback)
	{
		sizeReadyCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public final void setRequest(Request request)
	{
		delegate.setRequest(request);
	}

	@Override
	public final void onLoadFailed(Exception e, Drawable errorDrawable) { }

	@Override
	public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) { }

	@Override
	public final void onStart() { }

	@Override
	public final void onLoadCleared(Drawable placeholder)
	{
	}

	@Override
	public final void onStop() { }

	@Override
	public final void onDestroy() { }
}
