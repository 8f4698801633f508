/*
 * Runs a live wallpaper engine that draws bubbles, raindrops, two butterflies and a touch flare,
 * and reposts its own draw on the main looper every 40 ms while visible. The surface-change
 * callback records the size, frees the old sprites and builds new ones, so sprites exist only
 * after a surface has been reported. Visibility changes start or stop the loop and reread the
 * settings. Touch and home-screen offset callbacks only store the mode, touch point and offset,
 * which the next drawFrame passes to every sprite's update.
 */
package com.sytetro.lotus.flower;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sytetro.lotus.flower.motion.Bubble;
import com.sytetro.lotus.flower.motion.Butterfly;
import com.sytetro.lotus.flower.motion.LightFlare;
import com.sytetro.lotus.flower.motion.Raindrop;
import com.sytetro.lotus.flower.motion.SpriteAnimation;

/**
 * The live wallpaper: bubbles, butterflies, raindrops and a touch flare, drawn about every 40 ms
 * while visible.
 */
public class LotusWallpaper extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new LotusEngine();
	}

	class LotusEngine extends Engine
	{
		/**
		 * A single reused Runnable lets removeCallbacks cancel any pending frame before a new one
		 * is posted.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable drawRunner = new Runnable()
		{
			public void run()
			{
				drawFrame();
			}
		};
		private SharedPreferences preferences;
		private SurfaceHolder holder;
		/**
		 * These start as empty arrays so readSettings and release can loop over them before the
		 * first surface change.
		 */
		Bubble[] bubbles = new Bubble[0];
		Butterfly[] butterflies = new Butterfly[0];
		Raindrop[] raindrops = new Raindrop[0];
		/**
		 * The flare stays null until onSurfaceChanged runs, which is why readSettings and
		 * onTouchEvent check it.
		 */
		LightFlare flare;
		private boolean visible = false;
		private boolean rain = true;
		private int bubbleStyle = 1;
		private int touchEffect = 1;
		private int width;
		private int height;
		private float density;
		/**
		 * xPixels is the latest home-screen offset and lastXPixels is the offset the previous
		 * frame used; their difference is the slide applied in one frame.
		 */
		private int xPixels = 0;
		private int lastXPixels = 0;
		/**
		 * The mode is 9 while a finger is down or moving and 0 otherwise; every sprite receives it
		 * in update.
		 */
		private int mode = 0;
		private float touchX;
		private float touchY;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			density = getResources().getDisplayMetrics().density;
			preferences = PreferenceManager.getDefaultSharedPreferences(LotusWallpaper.this);
			// No surface exists yet, so this call only loads values: bubbles is empty and flare is
			// null.
			readSettings();
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawRunner);
			// Pending frames are removed before the sprites are freed, so no queued draw reaches
			// freed sprites.
			release();
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			this.visible = visible;
			if (visible)
			{
				// Rereading here makes picks from the settings screen take effect when the
				// wallpaper comes back into view.
				readSettings();
				// Because visible is now true, drawFrame reposts itself, which starts the loop.
				drawFrame();
			} else
			{
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
			this.width = width;
			this.height = height;
			// The previous set is freed before a set sized for the new surface is built.
			release();
			bubbles = new Bubble[54];
			for (int i = 0; i < bubbles.length; i++)
				bubbles[i] = new Bubble(LotusWallpaper.this, width, height, i + 1, density, bubbleStyle);
			butterflies = new Butterfly[] {
					new Butterfly(LotusWallpaper.this, new SpriteAnimation(), width, height, 1, density),
					new Butterfly(LotusWallpaper.this, new SpriteAnimation(), width, height, 2, density) };
			makeRain();
			// The flare is built with the touch effect read most recently.
			flare = new LightFlare(LotusWallpaper.this, width, height, 0, density, touchEffect);
			// The first frame is drawn at once; the loop continues only if visible is already
			// true.
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			visible = false;
			// Clearing visible stops drawFrame from reposting once the surface goes away.
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels)
		{
			// The offset is only stored here; drawFrame turns it into a one-time slide, so a
			// change from 0 to -20 gives a count of -20 for one frame and 0 after that.
			this.xPixels = xPixels;
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// A new press restarts the flare, so each touch plays it from the start.
				if (flare != null) flare.reset();
				// Falls through: a press also sets the touch point.
			case MotionEvent.ACTION_MOVE:
				mode = 9;
				touchX = event.getX();
				touchY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = 0;
				break;
			}
		}

		private void readSettings()
		{
			bubbleStyle = preferences.getInt("bubble_type", 1);
			touchEffect = preferences.getInt("light_kind", 1);
			rain = preferences.getBoolean("rain", true);
			for (Bubble bubble : bubbles) bubble.setType(bubbleStyle, false);
			// A null flare means no surface yet; onSurfaceChanged will then build the sprites from
			// the values just read.
			if (flare != null)
			{
				flare.setKind(touchEffect);
				// Because > binds tighter than !=, this reads as rain != (raindrops.length > 0):
				// rain is rebuilt only when the setting and the current drops disagree, for
				// example rain off with 20 drops, so existing drops otherwise keep their
				// positions.
				if (rain != raindrops.length > 0) makeRain();
			}
		}

		private void makeRain()
		{
			for (Raindrop raindrop : raindrops) raindrop.release();
			// There are 20 drops with rain on and none with it off, sized to the last reported
			// surface.
			raindrops = new Raindrop[rain ? 20 : 0];
			for (int i = 0; i < raindrops.length; i++)
				raindrops[i] = new Raindrop(LotusWallpaper.this, width, height, i, density);
		}

		private void release()
		{
			for (Bubble bubble : bubbles) bubble.release();
			for (Raindrop raindrop : raindrops) raindrop.release();
			if (flare != null) flare.release();
			// Empty arrays rather than null let the loops in readSettings and drawFrame run
			// without null checks.
			bubbles = new Bubble[0];
			butterflies = new Butterfly[0];
			raindrops = new Raindrop[0];
			flare = null;
		}

		private void drawFrame()
		{
			// Removing the pending frame first means that a direct call, such as one from
			// onVisibilityChanged, cannot leave two loops running.
			handler.removeCallbacks(drawRunner);
			// The holder is null before the first surface change; then nothing is drawn, but the
			// loop still reposts while visible.
			Canvas canvas = holder == null ? null : holder.lockCanvas();
			if (canvas != null)
			{
				// Every sprite gets the offset change since the last drawn frame, so the scene
				// slides once per home-screen move.
				int count = xPixels - lastXPixels;
				lastXPixels = xPixels;
				// The touch reach is 150 density-independent pixels; for example, density 2 gives
				// 300 px.
				float length = 150 * density;
				// Painting the background first clears the previous frame; the flare is drawn
				// lowest and the butterflies on top.
				canvas.drawColor(0xff103848);
				flare.update(count, length, mode, touchX, touchY);
				if (flare.lifeTimer > 0) canvas.drawBitmap(flare.image, flare.x, flare.y, null);
				for (Bubble bubble : bubbles)
				{
					bubble.update(count, length, mode, touchX, touchY);
					if (bubble.visible) canvas.drawBitmap(bubble.image, bubble.posx, bubble.posy, null);
				}
				for (Raindrop raindrop : raindrops)
				{
					raindrop.update(count, length, mode, touchX, touchY);
					if (raindrop.visible) canvas.drawBitmap(raindrop.image, raindrop.posX, raindrop.posY, null);
				}
				for (Butterfly butterfly : butterflies)
				{
					butterfly.update(count, length, mode, touchX, touchY);
					if (butterfly.visible)
					{
						// The animation draws at the butterfly's position, with its frame chosen
						// from uptime.
						butterfly.animation.setPosition(butterfly.x, butterfly.y);
						butterfly.animation.update(SystemClock.uptimeMillis());
						butterfly.animation.draw(canvas);
					}
				}
				holder.unlockCanvasAndPost(canvas);
			}
			// The loop reposts only while visible; both onVisibilityChanged(false) and onDestroy
			// clear visible and remove pending frames.
			if (visible) handler.postDelayed(drawRunner, 40);
		}
	}
}
