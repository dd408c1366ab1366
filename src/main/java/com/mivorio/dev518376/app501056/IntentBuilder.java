package com.mivorio.dev518376.app501056;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Builds the Uris that the website screen hands to other apps.
 */
public final class IntentBuilder
{
	/**
	 * The tel: Uri of a phone number; code is the caller's own.
	 */
	public static Uri build(String phoneNumber, int code)
	{
		return Uri.fromParts("tel", phoneNumber, null);
	}

	/**
	 * The Uri to hand on, as it is; code is the caller's own.
	 */
	public static Uri build(Uri uri, int code)
	{
		return uri;
	}

	/**
	 * The browser_fallback_url of an intent: Uri; throws when it has none.
	 */
	public static Uri toFallbackUri(Uri uri) throws URISyntaxException
	{
		String fallback = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
				.getStringExtra("browser_fallback_url");
		if (fallback == null)
		{
			throw new IllegalArgumentException("No browser_fallback_url in " + uri);
		}
		return Uri.parse(fallback);
	}
}
