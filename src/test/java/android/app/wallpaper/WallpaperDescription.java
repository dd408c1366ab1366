/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names; the SDK 35
 * jar that the tests run on lacks it, and without it WallpaperManager can't load.
 */
package android.app.wallpaper;

public final class WallpaperDescription
{
}
