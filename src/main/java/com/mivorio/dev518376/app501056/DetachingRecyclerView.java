/*
 * Clears its adapter on leaving the window, recycling the current views, so a detached list keeps
 * no adapter bound; otherwise it behaves like RecyclerView.
 */
package com.mivorio.dev518376.app501056;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs after the parent's own detach handling; true removes and recycles existing views.
		swapAdapter(null, true);
	}

}
