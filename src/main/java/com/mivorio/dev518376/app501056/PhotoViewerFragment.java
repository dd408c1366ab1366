/*
 * Builds one pager page from its arguments and fills the photo from ImageCache, starting an
 * ImageLoadTask when the photo is not cached. Caption visibility lives in the arguments bundle, so
 * setCaptionVisible can be called before the view exists and onCreateView applies the latest
 * value.
 */
package com.mivorio.dev518376.app501056;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption. A long-press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private ImageCache imageCache;
	private TextView titleView;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionsVisible, ImageCache imageCache)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// The cache is kept only in a field, not in the arguments, so a fragment that the system
		// recreates has null here and onCreateView fetches the process cache instead.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();
		String path = args.getString(ARG_PATH);
		titleView = (TextView) view.findViewById(R.id.photo_title);
		captionView = (TextView) view.findViewById(R.id.photo_caption);
		titleView.setText(args.getString(ARG_TITLE));
		captionView.setText(args.getString(ARG_CAPTION));
		// No fade on first display: the views start in their final state.
		setCaptionVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		if (imageCache == null)
		{
			imageCache = ImageCache.getInstance(inflater.getContext());
		}
		// The tag is set before loading so that the task's onPostExecute recognises this view. A
		// cache hit shows the photo at once and clears the tag, marking the view as filled.
		photo.setTag(path);
		BitmapDrawable cached = imageCache.loadDrawable(path, new ImageLoadTask(photo, path));
		if (cached != null)
		{
			photo.setImageDrawable(cached);
			photo.setTag(null);
		}
		getActivity().registerForContextMenu(photo);
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animated.
	 */
	public void setCaptionVisible(boolean visible, boolean animated)
	{
		// Written first, so a call made before onCreateView, while titleView is still null, still
		// takes effect once the view is built.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (titleView == null)
		{
			return;
		}
		int visibility = visible ? View.VISIBLE : View.GONE;
		for (View view : new View[] { titleView, captionView })
		{
			// Only views whose visibility actually changes fade, over 250 ms, so repeated calls
			// don't restart the animation.
			if (animated && view.getVisibility() != visibility)
			{
				AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
				fade.setDuration(250);
				view.startAnimation(fade);
			}
			view.setVisibility(visibility);
		}
	}
}
