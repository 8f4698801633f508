/*
 * Tests the motion classes one at a time on the application context. Each test calls update
 * directly with a zero offset and a 150 px reach instead of running the engine. Sprite art is
 * checked by its centre pixel colour, and positions and timers are checked against worked numbers.
 */
package com.sytetro.lotus.flower.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private static int centre(Bitmap bitmap)
	{
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void animationStepsOneFrameStrictlyAfterItsDurationAndWraps()
	{
		Bitmap sheet = Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888);
		// Each 10 px cell of the sheet gets a marker pixel at its centre, coloured by its index
		// plus one, so the pixel drawn at (5, 5) shows which frame is drawn.
		for (int i = 0; i < 5; i++) sheet.setPixel(i * 10 + 5, 5, 0xff000000 + i + 1);
		Bitmap screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		SpriteAnimation animation = new SpriteAnimation();
		// The sheet has 5 frames, each shown for 80 ms.
		animation.setup(sheet, 0, 0, 80, 5, false);
		// Worked steps: at 80 ms the frame is still 0; 81 ms is strictly past 80, so frame 1; 120
		// ms stays 1; 162 ms is 81 after 81, so frame 2; 243 ms gives 3 and 324 ms gives 4.
		int[] times = { 80, 81, 120, 162, 243, 324 };
		int[] frames = { 0, 1, 1, 2, 3, 4 };
		for (int i = 0; i < times.length; i++)
		{
			animation.update(times[i]);
			animation.draw(new Canvas(screen));
			assertEquals(0xff000000 + frames[i] + 1, screen.getPixel(5, 5));
		}
		assertFalse(animation.finished);
		// 405 ms is 81 after 324, so the animation wraps to frame 0 and marks itself finished.
		animation.update(405);
		animation.draw(new Canvas(screen));
		assertEquals(0xff000001, screen.getPixel(5, 5));
		assertTrue(animation.finished);
	}

	@Test
	public void bubbleHitInsideFortyPopsThroughBrokenArtAndRespawnsBelow()
	{
		Bubble bubble = new Bubble(context, 480, 800, 2, 1, 1);
		bubble.posx = 100;
		bubble.posy = 100;
		// By these numbers, a level 2 bubble at (100, 100) is hit around (140, 140). A touch 41 px
		// right misses, while 39 right and 2 up (about 39.05 px away) is inside 40.
		bubble.update(0, 150, 9, 140 + 41, 140);
		assertEquals(0, bubble.popTimer);
		bubble.update(0, 150, 9, 140 + 39, 138);
		assertEquals(14, bubble.popTimer);
		float y = bubble.posy;
		// While popping, the bubble stays where it is and shows its broken art.
		bubble.update(0, 150, 9, 140, 140);
		assertEquals(13, bubble.popTimer);
		assertEquals(1, bubble.broken);
		assertEquals(y, bubble.posy, 0);
		assertEquals(0xffb0b0b0, centre(bubble.image));
		// Twelve idle updates finish the pop, and the bubble returns hidden with its normal art
		// about two screen heights down, at 1598 or more for an 800 px screen.
		for (int i = 0; i < 12; i++) bubble.update(0, 150, 0, 0, 0);
		assertEquals(0, bubble.broken);
		assertTrue(bubble.posy >= 1600 - 2);
		assertFalse(bubble.visible);
		assertEquals(0xff7ec8f0, centre(bubble.image));
	}

	@Test
	public void smallBubbleUsesItsOwnBox()
	{
		// Level 1 is in the table: 60 px art, centre 30 from the corner.
		Bubble bubble = new Bubble(context, 480, 800, 1, 1, 2);
		bubble.posx = 100;
		bubble.posy = 100;
		// With 60 px art the centre is (130, 130); a touch 35 px left of it is inside the box.
		bubble.update(0, 150, 9, 130 - 35, 130);
		assertEquals(14, bubble.popTimer);
		bubble = new Bubble(context, 480, 800, 1, 1, 2);
		// With 60 px art, a corner at -57 leaves 3 px on screen; after one update the bubble must
		// count as not visible.
		bubble.posy = -57;
		bubble.update(0, 150, 0, 0, 0);
		assertFalse(bubble.visible);
	}

	@Test
	public void flarePlaysItsStagesOnEachTouchAfterReset()
	{
		LightFlare flare = new LightFlare(context, 480, 800, 0, 1, 1);
		// Without a reset, a touch does not start the flare.
		flare.update(0, 150, 9, 300, 300);
		assertEquals(0, flare.lifeTimer);
		for (int touch = 0; touch < 2; touch++)
		{
			flare.reset();
			flare.update(0, 150, 9, 300, 300);
			assertEquals(69, flare.lifeTimer);
			// The flare's corner sits 96 px left of the touch.
			assertEquals(300 - 96, flare.x, 0);
			assertEquals(0xfffff080, centre(flare.image));
			while (flare.lifeTimer > 39) flare.update(0, 150, 9, 0, 0);
			assertEquals(0xffffb040, centre(flare.image));
			while (flare.lifeTimer > 19) flare.update(0, 150, 9, 0, 0);
			assertEquals(0xffff6020, centre(flare.image));
			while (flare.lifeTimer > 0) flare.update(0, 150, 9, 0, 0);
			// visible stays true once lifeTimer reaches 0; the engine decides whether to draw by
			// lifeTimer.
			assertTrue(flare.visible);
		}
		// Kind 2 switches to the second effect's art.
		flare.setKind(2);
		flare.reset();
		flare.update(0, 150, 9, 300, 300);
		assertEquals(0xffffffff, centre(flare.image));
	}

	@Test
	public void touchPushesRaindropAndButterflyAwayOnlyWithinLength()
	{
		Raindrop drop = new Raindrop(context, 480, 800, 0, 1);
		drop.posX = 100;
		drop.posY = 100;
		// The touch is 30 right of the drop's 13 px centre: pushed 24 left, then falls 3.
		drop.update(0, 150, 9, 143, 113);
		assertEquals(76, drop.posX, 0.01f);
		assertEquals(103, drop.posY, 0.01f);
		// A touch about 300 px away is beyond the 150 px reach, so posX stays at 76.
		drop.update(0, 150, 9, 400, 113);
		assertEquals(76, drop.posX, 0.01f);

		Butterfly butterfly = new Butterfly(context, new SpriteAnimation(), 480, 800, 2, 1);
		butterfly.x = 200;
		butterfly.y = 300;
		// The touch is 30 px right of the butterfly's centre at (+33, +40): it is pushed 24 px
		// left, and its own flight moves it 2 px more.
		butterfly.update(0, 150, 9, 200 + 33 + 30, 300 + 40);
		assertEquals(200 - 24 - 2, butterfly.x, 0.01f);
	}
}
