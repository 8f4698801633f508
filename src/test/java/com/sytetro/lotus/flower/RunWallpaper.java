package com.sytetro.lotus.flower;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sytetro.lotus.flower.motion.Bubble;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
		frames(100);
		save(holder, "target/wallpaper-1.png");

		// Touches the first bubble on screen, or the middle when none is.
		float x = 240, y = 400;
		for (Bubble bubble : engine.bubbles)
		{
			if (bubble.visible && bubble.posy > 0 && bubble.posy < 700)
			{
				x = bubble.posx + bubble.image.getWidth() / 2;
				y = bubble.posy + bubble.image.getHeight() / 2;
				break;
			}
		}
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(3);
		save(holder, "target/wallpaper-2-touch.png");
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		frames(35);
		save(holder, "target/wallpaper-3-flare.png");
		engine.onVisibilityChanged(false);
		System.out.println("Touched at " + x + ", " + y + "; frames written to target/wallpaper-*.png");
	}

	private static void frames(int count)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * count));
	}

	private static void save(BitmapSurfaceHolder holder, String path) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(path))
		{
			holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
