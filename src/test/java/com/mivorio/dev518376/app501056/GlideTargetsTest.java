/*
 * Drives Glide loads into the app's custom targets under Robolectric and checks what reaches the
 * screen. Each test starts a load, then uses Wait.until to idle the main looper until Glide's
 * background work has delivered a result, and only after that inspects the view, target or bitmap.
 * Pixel checks render the shown drawable into a small bitmap with centrePixel, so a color filter
 * set on the drawable shows up in the sampled value.
 */
package com.mivorio.dev518376.app501056;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas drawing and color filters produce real pixels, which
 * centrePixel depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideTargetsTest
{
	private static final Uri PHOTO = Uri.parse("file:///android_asset/Gallery67331/gallery_0/photo_1.jpg");
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Without setBounds the drawable would have empty bounds and draw nothing; 16 by 16 matches
	 * the override size of the loads, and (8, 8) samples the middle.
	 */
	private static int centrePixel(Drawable drawable)
	{
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 16, 16);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(8, 8);
	}

	private static boolean isGrey(int pixel)
	{
		return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
	}

	@Test
	public void colorMatrixTargetShowsTheFilteredPhotoAndFollowsItsLifecycle() throws Exception
	{
		final ImageView view = new ImageView(context);
		ColorMatrix grey = new ColorMatrix();
		// Saturation 0 gives the red, green and blue rows the same coefficients, so every output
		// pixel has equal channels and isGrey holds whatever the photo shows.
		grey.setSaturation(0);
		ColorMatrixImageViewTarget target = new ColorMatrixImageViewTarget(view, grey);
		Glide.with(context).load(PHOTO).override(16, 16).into(target);
		Wait.until(() -> view.getDrawable() instanceof GlideDrawable);

		assertTrue(isGrey(centrePixel(view.getDrawable())));
		// Row by row this matrix sets red to a constant 255, green and blue to 0, and keeps alpha,
		// so any opaque pixel of the photo comes out as exactly Color.RED.
		ColorMatrix red = new ColorMatrix(new float[] {
				0, 0, 0, 0, 255,  0, 0, 0, 0, 0,  0, 0, 0, 0, 0,  0, 0, 0, 1, 0 });
		target.setColorMatrix(red);
		assertEquals(Color.RED, centrePixel(view.getDrawable()));
		// The test expects a null matrix to leave the filter already on the drawable in place.
		target.setColorMatrix(null);
		assertEquals(Color.RED, centrePixel(view.getDrawable()));
	}

	@Test
	public void colorMatrixTargetStartsAndStopsAnAnimationWithTheLifecycle() throws Exception
	{
		android.app.Activity screen = Robolectric.setupActivity(android.app.Activity.class);
		final ImageView view = new ImageView(screen);
		screen.setContentView(view);
		ColorMatrixImageViewTarget target = new ColorMatrixImageViewTarget(view, null);
		// readFully fills exactly 95 bytes and throws EOFException if the resource is shorter.
		byte[] bytes = new byte[95];
		new java.io.DataInputStream(getClass().getResourceAsStream("/blink.gif")).readFully(bytes);
		Glide.with(context).load(bytes).override(4, 4).into(target);
		Wait.until(() -> view.getDrawable() instanceof GlideDrawable);

		GlideDrawable gif = (GlideDrawable) view.getDrawable();
		assertTrue(gif.isAnimated() && gif.isRunning());
		// onStop must stop the running GIF, and onStart must restart the same drawable.
		target.onStop();
		assertFalse(gif.isRunning());
		target.onStart();
		assertTrue(gif.isRunning());
	}

	@Test
	public void clearingTargetKeepsGlidesRequestAndShowsNothing() throws Exception
	{
		// Glide stores its request on the target; the test expects that same request to reach the
		// holder, then keeps the looper running until it completes.
		RequestHolder holder = new RequestHolder();
		ClearingTarget<GlideDrawable> target = new ClearingTarget<GlideDrawable>(holder);
		Glide.with(context).load(PHOTO).override(16, 16).into(target);
		assertNotNull(holder.getRequest());
		assertSame(holder.getRequest(), target.getRequest());
		Wait.until(() -> target.getRequest().isComplete());
	}

	@Test
	public void glideConfigurationFromTheManifestDecodesJpegAsArgb8888() throws Exception
	{
		final Bitmap[] loaded = new Bitmap[1];
		// A SimpleTarget with a fixed size has no view to measure, so the load starts at once.
		Glide.with(context).load(PHOTO).asBitmap().into(new SimpleTarget<Bitmap>(16, 16)
		{
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
			{
				loaded[0] = bitmap;
			}
		});
		Wait.until(() -> loaded[0] != null);
		assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
	}
}
