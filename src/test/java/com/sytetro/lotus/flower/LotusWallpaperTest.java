/*
 * Drives the engine on a 480 by 800 bitmap surface and advances the main looper's clock in 40 ms
 * steps, so each step runs one queued frame. The tests check the sprite counts and frame rate and
 * that frames stop when hidden. They also check that a home-screen offset change slides the
 * bubbles exactly once. A last test checks what a touch does to a bubble, the flare and a
 * raindrop, and what happens after release.
 */
package com.sytetro.lotus.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;

import com.sytetro.lotus.flower.motion.Bubble;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotusWallpaperTest
{
	private LotusWallpaper.LotusEngine engine;
	private BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);

	@Before
	public void start()
	{
		engine = (LotusWallpaper.LotusEngine) Robolectric.setupService(LotusWallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
	}

	private static void frames(int count)
	{
		// Advancing the looper clock runs each drawRunner post that falls due, so 10 steps give 10
		// frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * count));
	}

	@Test
	public void drawsTheSceneEvery40msWhileVisible()
	{
		assertEquals(54, engine.bubbles.length);
		assertEquals(2, engine.butterflies.length);
		assertEquals(20, engine.raindrops.length);
		int posted = holder.posted;
		frames(10);
		assertEquals(posted + 10, holder.posted);
		Set<Integer> colours = new HashSet<>();
		for (int y = 0; y < 800; y++)
			for (int x = 0; x < 480; x++)
				colours.add(holder.bitmap.getPixel(x, y));
		// Background, bubble style 1 and raindrops.
		assertTrue(colours.contains(0xff103848));
		assertTrue(colours.contains(0xff7ec8f0));
		assertTrue(colours.contains(0xff3060d0));

		engine.onVisibilityChanged(false);
		posted = holder.posted;
		frames(10);
		// No frame reposts while hidden, so the count stays put.
		assertEquals(posted, holder.posted);
	}

	@Test
	public void sceneSlidesWithTheHomeScreenOnlyWhenItMoves()
	{
		frames(1);
		float[] before = new float[54];
		for (int i = 0; i < 54; i++) before[i] = engine.bubbles[i].posx;
		// xPixels goes from 0 to -20, so the next frame alone gets a count of -20.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -20, 0);
		frames(1);
		// Every bubble moves by exactly the count, so the slide is the only horizontal change in
		// that frame.
		for (int i = 0; i < 54; i++) assertEquals(before[i] - 20, engine.bubbles[i].posx, 0.001f);
		frames(1);
		// The following frame has a count of 0, so nothing slides further.
		for (int i = 0; i < 54; i++) assertEquals(before[i] - 20, engine.bubbles[i].posx, 0.001f);
	}

	@Test
	public void touchPopsTheBubbleAndPlaysTheFlareAtThePoint()
	{
		frames(1);
		Bubble bubble = engine.bubbles[0];
		// The bubble and the raindrop are placed near the touch at (230, 330), inside the reach.
		bubble.posx = 200;
		bubble.posy = 300;
		float dropX = engine.raindrops[0].posX = 260;
		engine.raindrops[0].posY = 300;
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 230, 330, 0));
		frames(1);
		// One frame after the press, the bubble has started popping and the flare has its corner
		// 96 px left of the touch.
		assertEquals(14, bubble.popTimer);
		assertEquals(69, engine.flare.lifeTimer);
		assertEquals(230 - 96, engine.flare.x, 0.001f);
		assertTrue(engine.raindrops[0].posX > dropX);

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 230, 330, 0));
		frames(1);
		Bubble other = engine.bubbles[1];
		other.posx = 200;
		other.posy = 300;
		frames(1);
		// After release the mode is 0, so a bubble at the same spot does not pop, yet the flare
		// keeps playing.
		assertEquals(0, other.popTimer);
		assertNotEquals(0, engine.flare.lifeTimer);
	}
}
