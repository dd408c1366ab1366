/*
 * An activity that hosts a WebView. onCreate sets up the WebView's settings, then loads an asset
 * page named by an intent extra, or else the saved history, or else a start URL from resources.
 * WebClient sends special URL schemes to other apps through intents, keeps currentUrl and lastUrl
 * for retries, shows a retry dialog when the main page fails, and swaps the refresh menu item for
 * a spinner while a page loads. ChromeClient grants database quota and answers geolocation
 * prompts. A prompt that needs runtime permission is parked in geoCallback and geoOrigin until
 * onRequestPermissionsResult answers request code 1. onPause and onResume forward to the WebView
 * and stop or start cookie syncing.
 */
package com.mivorio.dev518376.app501056;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646745 extends MivorioActivity
{
	/**
	 * -1 means the theme is not resolved yet; onCreate fills it from ThemeResolver only in that
	 * case.
	 */
	int themeId = -1;
	WebView webView;
	MenuItem refreshItem;
	/**
	 * Holds the last URL whose load started, other than about:blank. Refresh and Retry reload it,
	 * and showConnectionError compares against it so that only failures of the main page raise the
	 * dialog.
	 */
	private String currentUrl;
	private int lastId = -1;
	/**
	 * When true, the sms and smsto branch is skipped, and any URL not matched by an earlier scheme
	 * branch is opened outside the WebView instead of being loaded in it.
	 */
	private boolean handleSchemesExternally = false;
	/**
	 * Set when a page starts and cleared when it finishes, so that a menu built during a load
	 * still shows the spinner.
	 */
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	/**
	 * Holds a geolocation prompt that is waiting for a runtime permission answer;
	 * onRequestPermissionsResult resolves it and clears both fields.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	/**
	 * Both permissions are requested together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] locationPermissions = new String[] {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};

	private static MivorioActivity.ParentResolver parentResolver = new MivorioActivity.ParentResolver();


	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing or
	 * inaccessible method, or one that throws, is skipped silently, and nothing happens once
	 * webView is null after renderer death.
	 */
	private void callWebViewMethod(String method)
	{
		if (webView != null)
		{
			try
			{
				Method m = WebView.class.getMethod(method);
				m.invoke(webView);
			}
			catch (NoSuchMethodException e) { }
			catch (InvocationTargetException e) { }
			catch (IllegalAccessException e) { }
		}
	}

	/**
	 * Rejects any path with a ".." segment, so an extra such as "/../x.html" cannot climb out of
	 * the asset root. Backslashes are turned into slashes first so that "..\x" is caught too, and
	 * a URL with no path is rejected.
	 */
	private static boolean staysInAssetFolder(String url)
	{
		String path = Uri.parse(url).getPath();
		if (path == null)
		{
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/"))
		{
			if ("..".equals(segment))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the refresh item with a progress layout; onPageFinished sets the action view back
	 * to null to restore the plain item.
	 */
	protected final void updateRefreshItem()
	{
		if (refreshItem != null)
		{
			MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
		}
	}

	protected String getActivityTitleForAnalytics() { return getString(R.string.Website646745_activity_title); }
	protected String getActivityTypeForAnalytics() { return "Website"; }
	protected boolean getHandleCustomWindowColor() { return false; }
	public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }
	protected boolean isDetailActivity() { return false; }

	protected boolean isParentReachable() { return parentResolver.isReachable(this, "material"); }
	protected boolean isToolbarEnabled() { return true; }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (themeId == -1)
		{
			themeId = ThemeResolver.getThemeId(this);
		}

		setToolbarTitle(R.string.Website646745_activity_title);

		// The CookieSyncManager instance must exist before onResume, onPause and onPageFinished
		// call getInstance().
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());

		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new WebClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);

		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptFileSchemeCookies(true);
		// Mixed-content mode and third-party cookies are set only on API levels that have these
		// calls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// One flag drives all five zoom settings; the on-screen zoom buttons stay hidden, so zoom
		// is by gesture only.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Hands a download to any app that can view the URL with its MIME type; if no activity
		// matches, DeviceFeatures.openUrl is tried instead.
		webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setDataAndType(uri, mimetype);
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					DeviceFeatures.openUrl(webView.getContext(), url);
				}
			}
		});

		String page = "";
		Intent intent = getIntent();
		if (intent != null)
		{
			page = intent.getStringExtra(DeviceFeatures.NAVIGATION_PAGE);
		}
		if (page != null && !page.equals("") && staysInAssetFolder("file:///android_asset/Website646745" + page))
		{
			String fullPath = "file:///android_asset/Website646745" + page;
			webView.loadUrl(fullPath);
		}
		else
		{
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			}
			else
			{
				webView.loadUrl(getString(R.string.Website646745_webview_content));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);

		// Kept so that WebClient and updateRefreshItem can swap its action view later.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading)
		{
			updateRefreshItem();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through the WebView history before leaving the activity; once the renderer
		// has died webView is null and Back leaves at once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// After an error the WebView shows about:blank, so the refresh item reloads currentUrl
		// instead of calling reload(), which would reload the blank page. reload() is used only
		// when no page has started yet.
		if (item.getItemId() == R.id.refresh)
		{
			if (webView != null)
			{
				if (currentUrl != null)
				{
					webView.loadUrl(currentUrl);
				}
				else
				{
					webView.reload();
				}
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		callWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
		// Cleared so that showConnectionError shows no dialog while the activity is not in the
		// foreground.
		resumed = false;
	}

	/**
	 * True between onResume and onPause; the connection-error dialog appears only while it is
	 * true.
	 */
	private boolean resumed;
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			// Request code 1 comes from ChromeClient's location request. With no prompt pending,
			// it breaks out of the switch and falls through to the superclass.
			case 1:
			{
				if (geoCallback == null || geoOrigin == null)
				{
					break;
				}

				// An empty result array, as when the request is interrupted, counts as a denial.
				// Access is granted only when every entry is granted, and retain is false, so the
				// page is asked again next time.
				boolean allGranted = grantResults.length > 0;
				for (int i = 0, length = grantResults.length; i < length; i++)
				{
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
					{
						allGranted = false;
						break;
					}
				}

				geoCallback.invoke(geoOrigin, allGranted, false);
				geoCallback = null;
				geoOrigin = null;

				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		callWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The view hierarchy and fragment state are saved by the superclass, the WebView history
		// beside them.
		super.onSaveInstanceState(outState);
		if (webView != null)
		{
			webView.saveState(outState);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.webview_main);
	}

	final class WebClient extends WebViewClient
	{
		/**
		 * The last URL this handler passed on or sent to another app; an about:blank navigation
		 * retries it.
		 */
		String lastUrl = "";

		/**
		 * Acts only when the failing URL is currentUrl, so failed sub-resources are ignored. It
		 * loads about:blank to hide the error page. The dialog is skipped when the activity is
		 * paused or finishing, and Retry reads currentUrl when it is clicked.
		 */
		private void showConnectionError(final WebView view, String url)
		{
			if (currentUrl != null && currentUrl.equals(url))
			{
				view.loadUrl("about:blank");
				if (resumed && !isFinishing())
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(Website646745.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if (currentUrl != null)
							{
								view.loadUrl(currentUrl);
							}
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error)
		{
			// Every error is treated as a connection error.
			Uri url = request.getUrl();
			showConnectionError(view, url.toString());
		}

		/**
		 * Returning true tells the system that the app has handled the dead renderer. Every later
		 * use of webView checks for null, including onKeyDown, refresh, onSaveInstanceState and
		 * callWebViewMethod.
		 */
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
		{
			// The renderer has died and the WebView is no longer usable,
			// so it is destroyed while the app keeps running.

			if (webView != null)
			{
				webView.destroy();
				webView = null;
			}
			return true;
		}

		/**
		 * Records lastUrl before trying, so that an about:blank retry can replay the link. Any
		 * exception shows the toast unless toastId is 0 and returns false. handleUrlScheme ignores
		 * that result and reports the URL as handled either way.
		 */
		private boolean startActivityForAction(String action, Uri uri, int toastId)
		{
			lastUrl = uri.toString();
			try
			{
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			}
			catch (Exception e)
			{
				if (toastId != 0)
				{
					Toast toast = Toast.makeText(getApplicationContext(), toastId, Toast.LENGTH_SHORT);
					toast.show();
				}
				return false;
			}
		}

		/**
		 * Same as startActivityForAction, but DeviceFeatures builds the intent from the scheme,
		 * and failure always shows the no-app toast.
		 */
		private boolean startExternalIntent(Uri uri, String scheme)
		{
			lastUrl = uri.toString();
			try
			{
				Intent externalIntent = DeviceFeatures.createIntent(uri, scheme);
				startActivity(externalIntent);
				return true;
			}
			catch (Exception ex)
			{
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * Returning true stops the WebView from loading the URL; false lets it load. The branches
		 * are checked in order: app URLs, then the dial, message, mail, map, market and video
		 * schemes, then external handling, then the webkit asset and about:blank, and finally a
		 * normal load.
		 */
		private boolean handleUrlScheme(WebView view, Uri uri)
		{
			String scheme = uri.getScheme();
			String uriStr = uri.toString();
			if (UriUtils.isAppUrl(uri))
			{
				if (!DeviceFeatures.openExternal(Website646745.this, uri))
				{
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}
			else if ("tel".equals(scheme))
			{
				Uri telUri = IntentBuilder.build(UriUtils.getPhoneNumber(uri), 5432);
				startActivityForAction(Intent.ACTION_DIAL, telUri, R.string.dialer_not_available);
				return true;
			}
			else if (!handleSchemesExternally && ("sms".equals(scheme) || "smsto".equals(scheme)))
			{
				Uri smsUri = IntentBuilder.build(uri, 5432);
				startExternalIntent(smsUri, scheme);
				return true;

			}
			else if ("mailto".equals(scheme))
			{
				Uri mailUri = IntentBuilder.build(uri, 5418);
				startActivityForAction(Intent.ACTION_VIEW, mailUri, R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme))
			{
				Uri geoUri = IntentBuilder.build(uri, 5418);
				startActivityForAction(Intent.ACTION_VIEW, geoUri, R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme))
			{
				Uri marketUri = IntentBuilder.build(uri, 5432);
				startActivityForAction(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme))
			{
				Uri youtubeUri = IntentBuilder.build(uri, 5383);
				startActivityForAction(Intent.ACTION_VIEW, youtubeUri, R.string.no_app_found_to_open_url);
				return true;
			}
			else if (handleSchemesExternally)
			{
				if (UriUtils.isUnsupportedUri(uri))
				{
					// Let the WebView load it itself
					lastUrl = uriStr;
					return false;
				}
				else
				{
					Uri fallbackUri = null;
					String fallbackUrl = null;
					boolean converted = false;
					try
					{
						fallbackUri = IntentBuilder.toFallbackUri(uri);
						fallbackUrl = fallbackUri.toString();
						converted = true;
					}
					catch (Exception e) { }

					if (converted)
					{
						try
						{
							try
							{
								DeviceFeatures.openUrl(view.getContext(), fallbackUrl);
							}
							catch (ActivityNotFoundException e)
							{
								Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
							}
							lastUrl = fallbackUrl;
							return true;
						}
						catch (Exception fallbackEx) { }
					}

					// Opening failed; report which URL could not be opened.
					if (UriUtils.isUnsupportedUri(uri))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
						lastUrl = uriStr;
						return true;
					}
					else if (fallbackUri != null)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(fallbackUri)), Toast.LENGTH_SHORT).show();
						lastUrl = fallbackUrl;
						return true;
					}

					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
					lastUrl = uriStr;
					return true;
				}
			}
			else if ("file:///android_asset/webkit/".equals(uriStr))
			{
				return false;
			}
			else if ("about:blank".equalsIgnoreCase(uriStr))
			{
				// Retry the last URL; special schemes go through this handler again.
				Uri lastUrlUri = Uri.parse(lastUrl);
				// lastUrl is not updated here, so a blank page never becomes the retry target. A
				// special scheme is sent back through this method, and its return value is
				// ignored.
				boolean isSpecialUri = false;
				if (lastUrlUri != null)
				{
					String lastScheme = lastUrlUri.getScheme();
					if ("mivorio".equals(lastScheme) || "tel".equals(lastScheme) ||
						"mailto".equals(lastScheme) || "geo".equals(lastScheme) ||
						"market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) ||
						"sms".equals(lastScheme) || "smsto".equals(lastScheme))
					{
						isSpecialUri = true;
					}
				}
				if (isSpecialUri)
				{
					handleUrlScheme(view, lastUrlUri);
				}
				else
				{
					view.loadUrl(lastUrl);
				}
				return true;
			}
			else
			{
				lastUrl = uriStr;
				return false;
			}
		}

		/**
		 * Newer platforms call this overload with a request, older ones call the String overload.
		 * A null or empty string is consumed, so nothing loads.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			return handleUrlScheme(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (url == null || url.equals(""))
			{
				lastUrl = url;
				return true;
			}

			return handleUrlScheme(view, Uri.parse(url));
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
		}

		/**
		 * Clears the loading state, restores the refresh item, and flushes cookies to storage.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			loading = false;
			if (refreshItem != null)
			{
				MenuItemCompat.setActionView(refreshItem, null);
			}

			CookieSyncManager.getInstance().sync();

			// Keep the blank page out of the back history.
			if (url.equals("about:blank"))
			{
				view.clearHistory();
			}
		}

		/**
		 * about:blank is not recorded, so after an error currentUrl still names the failed page
		 * for Retry and refresh.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			if (!url.equals("about:blank"))
			{
				currentUrl = url;
			}
			loading = true;
			updateRefreshItem();
		}

		/**
		 * Older error callback for the main frame; it uses the same currentUrl filter.
		 */
		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String url)
		{
			showConnectionError(view, url);
		}
	}

	final class ChromeClient extends WebChromeClient
	{
		/**
		 * Grants each request with headroom: an estimate of 5,000,000 bytes gives a quota of
		 * 10,000,000, whatever currentQuota and totalUsedQuota are.
		 */
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
		{
			// Twice the estimated size
			long newQuota = estimatedSize * 2;
			quotaUpdater.updateQuota(newQuota);
		}

		/**
		 * With both location permissions held, access is granted at once, with retain false.
		 * Otherwise the callback is parked and the permissions are requested, first behind an
		 * explanation dialog when the system asks for one. OK sends the request, and Cancel or
		 * dismissing the dialog denies straight away. With geolocation disabled, every prompt is
		 * denied.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback)
		{
			if (geolocationEnabled)
			{
				if (ContextCompat.checkSelfPermission(Website646745.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(Website646745.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				{
					callback.invoke(origin, true, false);
				}
				else
				{
					geoCallback = callback;
					geoOrigin = origin;
					if (ActivityCompat.shouldShowRequestPermissionRationale(Website646745.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
						ActivityCompat.shouldShowRequestPermissionRationale(Website646745.this, Manifest.permission.ACCESS_COARSE_LOCATION))
					{
						String message = getString(R.string.location_permission_request);

						DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Website646745.this, locationPermissions, 1);
										return;
									case DialogInterface.BUTTON_NEGATIVE:
										geoCallback.invoke(geoOrigin, false, false);
										break;
								}
							}
						};

						DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								geoCallback.invoke(geoOrigin, false, false);
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Website646745.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, onClick)
							.setNegativeButton(android.R.string.cancel, onClick);
						builder.setOnCancelListener(onCancel);

						builder.create().show();
					}
					else
					{
						ActivityCompat.requestPermissions(Website646745.this, locationPermissions, 1);
					}
				}
			}
			else
			{
				callback.invoke(origin, false, false);
			}
		}
	}
}
