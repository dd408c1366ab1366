package com.mivorio.dev518376.app501056;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the links a page opens.
 */
public final class UriUtils
{
	private static final int MAX_DISPLAY_LENGTH = 40;
	private static final List<String> WEBVIEW_SCHEMES =
			Arrays.asList("http", "https", "file", "about", "data", "javascript");

	public static boolean isAppUrl(Uri uri)
	{
		return "mivorio".equals(uri.getScheme());
	}

	public static String getPhoneNumber(Uri uri)
	{
		return uri.getSchemeSpecificPart();
	}

	public static String getDisplayUrl(Uri uri)
	{
		return uri.toString();
	}

	/**
	 * Shortens a URL to fit a toast, ending a cut one with an ellipsis.
	 */
	public static String formatDisplayUrl(String url)
	{
		if (url.length() <= MAX_DISPLAY_LENGTH)
		{
			return url;
		}
		return url.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
	}

	/**
	 * True for a Uri no other app is asked to open: the WebView loads it itself.
	 */
	public static boolean isUnsupportedUri(Uri uri)
	{
		String scheme = uri.getScheme();
		return scheme != null && WEBVIEW_SCHEMES.contains(scheme.toLowerCase());
	}
}
