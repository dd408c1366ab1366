package com.mivorio.dev518376.app501056;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo screen's pager; activeView is the page view in use, cleared when another page is
 * selected.
 */
public class PhotoViewPager extends ViewPager
{
	View activeView;

	public PhotoViewPager(Context context)
	{
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
