/*
 * Exercises the in-app website screen through its WebView's Robolectric shadow. open starts the
 * activity on an optional page given by the NAVIGATION_PAGE extra and idles the looper; the tests
 * then call the installed WebViewClient, WebChromeClient and download listener directly, as the
 * WebView would, and read back the last loaded URL, started intents, toasts and dialogs. Covered
 * are page choice, refresh, back history, link routing, main-page errors, downloads, geolocation
 * and database quota.
 */
package com.mivorio.dev518376.app501056;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest
{
	private static final String HOME = "file:///android_asset/Website646745/index.html";
	private static final String ABOUT = "file:///android_asset/Website646745/about.html";
	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<Website646745> open(String page) throws Exception
	{
		// A null page still puts the extra, with a null value, which the screen must treat as its
		// home page.
		Intent intent = new Intent(app, Website646745.class).putExtra(DeviceFeatures.NAVIGATION_PAGE, page);
		ActivityController<Website646745> controller = Robolectric.buildActivity(Website646745.class, intent).setup();
		Wait.until(() -> true);
		return controller;
	}

	private static String shown(Website646745 site)
	{
		return shadowOf(site.webView).getLastLoadedUrl();
	}

	private static WebViewClient client(Website646745 site)
	{
		return shadowOf(site.webView).getWebViewClient();
	}

	/**
	 * Asserts that the client handles the URL itself and returns whatever activity it started, or
	 * null if none.
	 */
	private Intent opened(Website646745 site, String url)
	{
		assertTrue(client(site).shouldOverrideUrlLoading(site.webView, url));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void loadsItsPageOrTheRequestedOneInsideItsFolder() throws Exception
	{
		assertEquals(HOME, shown(open(null).get()));
		assertEquals(ABOUT, shown(open("/about.html").get()));
		// A path that climbs out of the folder with "..", using slashes or backslashes, must fall
		// back to the home page.
		assertEquals(HOME, shown(open("/../Gallery67331/index.html").get()));
		assertEquals(HOME, shown(open("/a\\..\\..\\b.html").get()));
	}

	@Test
	public void refreshSpinsWhileAPageLoadsAndReloadsIt() throws Exception
	{
		Website646745 site = open(null).get();
		MenuItem refresh = ((Toolbar) site.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
		shadowOf(site).clickMenuItem(R.id.refresh);
		assertEquals(1, shadowOf(site.webView).getReloadInvocations());

		// onPageStarted swaps the refresh item for a spinning ProgressBar and onPageFinished
		// removes it.
		client(site).onPageStarted(site.webView, ABOUT, null);
		assertTrue(refresh.getActionView() instanceof ProgressBar);
		client(site).onPageFinished(site.webView, ABOUT);
		assertNull(refresh.getActionView());
		// The first refresh, before any page was reported, calls reload; after ABOUT was reported,
		// refresh loads ABOUT even though HOME was loaded since.
		site.webView.loadUrl(HOME);
		shadowOf(site).clickMenuItem(R.id.refresh);
		assertEquals(ABOUT, shown(site));
	}

	@Test
	public void backStepsThroughTheHistoryWhichSurvivesRecreation() throws Exception
	{
		ActivityController<Website646745> controller = open(null);
		Website646745 site = controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With no history the back key must not call goBack; once two entries exist it must call
		// it once and report the key handled.
		site.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, shadowOf(site.webView).getGoBackInvocations());
		shadowOf(site.webView).pushEntryToHistory(HOME);
		shadowOf(site.webView).pushEntryToHistory(ABOUT);
		assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(site.webView).getGoBackInvocations());

		shadowOf(site.webView).pushEntryToHistory(ABOUT);
		Bundle saved = new Bundle();
		// Saved state must include the view hierarchy bundle, and the recreated screen must show
		// ABOUT again.
		controller.saveInstanceState(saved);
		assertNotNull(saved.getBundle("android:viewHierarchyState"));
		controller.recreate();
		site = controller.get();
		assertEquals(ABOUT, shown(site));

		// After the render process is reported gone, the back key must still be handled.
		client(site).onRenderProcessGone(site.webView, null);
		assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	@Test
	public void linksGoToTheAppsThatTakeThemOrSayNoneDoes() throws Exception
	{
		Website646745 site = open(null).get();
		// Each row holds a link, the intent action it must start, and the name of the string
		// toasted when no app takes it.
		String[][] links = {
				{ "tel:5550100", Intent.ACTION_DIAL, "dialer_not_available" },
				{ "sms:5550100", Intent.ACTION_SENDTO, "no_app_found_to_open_url" },
				{ "smsto:5550100", Intent.ACTION_SENDTO, "no_app_found_to_open_url" },
				{ "mailto:info@example.com", Intent.ACTION_VIEW, "no_email_clients_configured" },
				{ "geo:0,0?q=Garden", Intent.ACTION_VIEW, "no_app_found_to_open_map_location" },
				{ "market://details?id=x", Intent.ACTION_VIEW, "no_app_found_to_open_market_link" },
				{ "vnd.youtube:abc", Intent.ACTION_VIEW, "no_app_found_to_open_url" } };
		for (String[] link : links)
		{
			Intent intent = opened(site, link[0]);
			assertEquals(link[1], intent.getAction());
			assertEquals(Uri.parse(link[0]), intent.getData());
		}
		// checkActivities(true) makes startActivity throw when nothing resolves, so the second
		// pass reaches each fallback toast; getIdentifier returns 0 for an unknown name, making
		// getString throw.
		shadowOf(app).checkActivities(true);
		for (String[] link : links)
		{
			opened(site, link[0]);
			int text = app.getResources().getIdentifier(link[2], "string", app.getPackageName());
			assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void appLinksOpenTheirScreenOtherLinksLoadHereAndBlankRetries() throws Exception
	{
		Website646745 site = open(null).get();
		// A mivorio link whose host names this screen opens it with the path as NAVIGATION_PAGE;
		// an unknown host only toasts failed_to_open_url with the full link.
		Intent page = opened(site, "mivorio://Website646745/about.html");
		assertEquals(Website646745.class.getName(), page.getComponent().getClassName());
		assertEquals("/about.html", page.getStringExtra(DeviceFeatures.NAVIGATION_PAGE));
		opened(site, "mivorio://Nowhere/about.html");
		assertEquals(app.getString(R.string.failed_to_open_url, "mivorio://Nowhere/about.html"), ShadowToast.getTextOfLatestToast());

		// Web links return false so the WebView loads them; about:blank is taken over and repeats
		// the last link handled, reloading the web page here and, after a tel: link, starting the
		// dialer again.
		assertFalse(client(site).shouldOverrideUrlLoading(site.webView, "https://example.com/"));
		assertTrue(client(site).shouldOverrideUrlLoading(site.webView, "about:blank"));
		assertEquals("https://example.com/", shown(site));
		opened(site, "tel:5550100");
		assertEquals(Intent.ACTION_DIAL, opened(site, "about:blank").getAction());
	}

	@Test
	public void mainPageErrorBlanksItAndOffersARetryWhileResumed() throws Exception
	{
		ActivityController<Website646745> controller = open(null);
		Website646745 site = controller.get();
		client(site).onPageStarted(site.webView, HOME, null);
		// An error for a subresource, here a stylesheet, must leave the page and show no dialog;
		// -2 is WebViewClient.ERROR_HOST_LOOKUP.
		client(site).onReceivedError(site.webView, -2, "", "https://example.com/style.css");
		assertEquals(HOME, shown(site));
		assertNull(ShadowDialog.getLatestDialog());

		// An error for the main page blanks the WebView and shows a retry dialog; retry reloads
		// HOME and cancel just closes it.
		client(site).onReceivedError(site.webView, -2, "", HOME);
		assertEquals("about:blank", shown(site));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please check your connection and try again.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		GalleryTest.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(HOME, shown(site));
		client(site).onReceivedError(site.webView, -2, "", HOME);
		GalleryTest.click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Once paused, a main-page error must show no dialog; getLatestDialog still returns the
		// closed one from before.
		controller.pause();
		client(site).onReceivedError(site.webView, -2, "", HOME);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void downloadsGoToViewersGeolocationIsRefusedAndQuotaDoubles() throws Exception
	{
		Website646745 site = open(null).get();
		shadowOf(site.webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "", "", "application/pdf", 10);
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("application/pdf", download.getType());
		assertEquals(Uri.parse("https://example.com/a.pdf"), download.getData());

		final String[] answer = new String[1];
		shadowOf(site.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback()
		{
			@Override
			public void invoke(String origin, boolean allow, boolean retain)
			{
				answer[0] = origin + " " + allow + " " + retain;
			}
		});
		assertEquals("https://example.com false false", answer[0]);

		final long[] quota = new long[1];
		// With current quota 0 and an estimated size of 1500, the updater must receive 3000, twice
		// the estimate.
		shadowOf(site.webView).getWebChromeClient().onExceededDatabaseQuota("", "", 0, 1500, 0, new WebStorage.QuotaUpdater()
		{
			@Override
			public void updateQuota(long newQuota)
			{
				quota[0] = newQuota;
			}
		});
		assertEquals(3000, quota[0]);
	}
}
