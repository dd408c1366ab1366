package com.mivorio.dev518376.app501056;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: sets up the theme, the content, the toolbar and Up, logs the screen
 * view and gives subclasses a hook to load ads once the screen shows.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Tells whether a screen can go Up: its theme is the one named and its parent classes name a
	 * screen other than itself.
	 */
	public static class ParentResolver
	{
		public boolean isReachable(MivorioActivity activity, String theme)
		{
			int themeId = ThemeResolver.getThemeId(activity);
			if (themeId == 0 || !activity.getResources().getResourceEntryName(themeId)
					.toLowerCase(Locale.US).contains(theme.toLowerCase(Locale.US)))
			{
				return false;
			}
			return findParentClass(activity) != null;
		}
	}

	private static Class<?> findParentClass(MivorioActivity activity)
	{
		String[] names = activity.getParentClassNamesArray();
		for (int i = 0; names != null && i < names.length; i++)
		{
			if (!names[i].equals(activity.getClass().getName()))
			{
				try
				{
					return Class.forName(names[i]);
				}
				catch (ClassNotFoundException e) { }
			}
		}
		return null;
	}

	protected abstract void setContentView();
	protected abstract String getActivityTitleForAnalytics();
	protected abstract String getActivityTypeForAnalytics();
	protected abstract boolean getHandleCustomWindowColor();
	public abstract String[] getParentClassNamesArray();
	protected abstract boolean isDetailActivity();
	protected abstract boolean isParentReachable();
	protected abstract boolean isToolbarEnabled();

	protected int getDetailOverridesResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Runs once after the screen is shown.
	 */
	public void onDelayedAdLoad()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (isDetailActivity())
		{
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();

		if (isToolbarEnabled())
		{
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && isParentReachable())
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		AnalyticsTracker.logEventWithLabel(getActivityTypeForAnalytics(), "Screen view", getActivityTitleForAnalytics());

		getWindow().getDecorView().post(new Runnable()
		{
			@Override
			public void run()
			{
				onDelayedAdLoad();
			}
		});
	}

	protected void setToolbarTitle(int resId)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(resId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Class<?> parent = findParentClass(this);
			if (parent != null)
			{
				Intent intent = new Intent(this, parent);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Navigator.startActivity(this, intent);
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
