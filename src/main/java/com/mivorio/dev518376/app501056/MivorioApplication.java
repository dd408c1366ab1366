package com.mivorio.dev518376.app501056;

import android.app.Application;

/**
 * The app's Application; keeps itself where code without a Context of its own can reach it.
 */
public class MivorioApplication extends Application
{
	private static MivorioApplication instance;

	public static MivorioApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
