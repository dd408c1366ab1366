package com.mivorio.dev518376.app501056;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Glide target that only keeps its request in a RequestHolder. All load callbacks are no-ops, so
 * nothing is ever displayed.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z>
{
	private RequestHolder delegate;

	public ClearingTarget(RequestHolder delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public final b_2 a()
	{
		return delegate.getRequest();
	}

	@Override
	public final void a(Drawable placeholder)
	{
	}

	@Override
	public final void a(com.bumptech.glide.f.b.g sizeReadyCallback)
	{
		// The callback is given MIN_VALUE sizes, and then the method throws anyway, so any size
		// request fails after that call.
		sizeReadyCallback.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public final void a(b_2 request)
	{
		delegate.setRequest(request);
	}

	@Override
	public final void a(Exception e, Drawable errorDrawable) { }

	@Override
	public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) { }

	@Override
	public final void b() { }

	@Override
	public final void b(Drawable placeholder)
	{
	}

	@Override
	public final void c() { }

	@Override
	public final void e_() { }
}
