/*
 * Runs the engine and the settings screen under Robolectric as a host would, and writes PNG
 * snapshots to target/ for viewing rather than asserting. It shows the engine for 100 frames,
 * touches a bubble, lets the flare play, then hides the engine. It then opens the settings
 * activity and clicks its first row to capture the style dialog. FileOutputStream does not create
 * directories, so target/ must already exist.
 */
package com.sytetro.lotus.flower;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sytetro.lotus.flower.motion.Bubble;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: runs the wallpaper as the wallpaper picker would and writes frames to
 * target/. Run it with: mvn -q test -Dtest=RunWallpaper
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunWallpaper
{
	@Test
	public void run() throws Exception
	{
		LotusWallpaper.LotusEngine engine = (LotusWallpaper.LotusEngine) Robolectric.setupService(LotusWallpaper.class).onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		// 100 frames cover 4 seconds of looper time.
		frames(100);
		save(holder.bitmap, "target/wallpaper-1.png");

		// Touches the first bubble on screen, or the middle when none is.
		float x = 240, y = 400;
		for (Bubble bubble : engine.bubbles)
		{
			// Only a visible bubble whose corner lies well inside the surface is chosen.
			if (bubble.visible && bubble.posy > 0 && bubble.posy < 700 && bubble.posx > 0 && bubble.posx < 400)
			{
				// The touch lands on the bubble's centre: its corner plus half its art size.
				x = bubble.posx + bubble.image.getWidth() / 2;
				y = bubble.posy + bubble.image.getHeight() / 2;
				break;
			}
		}
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Three frames with the finger down capture the pop.
		frames(3);
		save(holder.bitmap, "target/wallpaper-2-touch.png");
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Frames keep running after release, because the flare plays on once the finger lifts.
		frames(35);
		save(holder.bitmap, "target/wallpaper-3-flare.png");
		engine.onVisibilityChanged(false);
		System.out.println("Touched at " + x + ", " + y + "; frames written to target/wallpaper-*.png");

		// The picker's Settings button, then the bubble style row.
		LotusSettings settings = Robolectric.buildActivity(LotusSettings.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(settings.getWindow().getDecorView(), "target/settings.png");
		// Row 0 is clicked as the bubble style row, which opens its image dialog.
		settings.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		save(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "target/settings-bubble-style.png");
		System.out.println("Settings written to target/settings*.png");
	}

	/**
	 * The view must already be laid out, because Bitmap.createBitmap throws on a zero width or
	 * height.
	 */
	private static void save(View view, String path) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		save(bitmap, path);
	}

	private static void frames(int count)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * count));
	}

	private static void save(Bitmap bitmap, String path) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(path))
		{
			// PNG is lossless, so the quality argument has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
