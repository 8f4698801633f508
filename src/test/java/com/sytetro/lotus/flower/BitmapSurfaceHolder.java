/*
 * Gives the engine a SurfaceHolder whose canvas draws into one Bitmap, so tests can read the
 * pixels of the last frame and count posted frames. Every lockCanvas wraps the same bitmap, so
 * each frame paints over the last. Unlocking only increments posted. Callbacks, type, size and
 * format calls are ignored.
 */
package com.sytetro.lotus.flower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The host's part: a surface whose canvas draws on a Bitmap.
 */
class BitmapSurfaceHolder implements SurfaceHolder
{
	final Bitmap bitmap;
	/**
	 * Tests compare this count before and after waiting to learn how many frames were drawn.
	 */
	int posted = 0;

	BitmapSurfaceHolder(int width, int height)
	{
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public Canvas lockCanvas()
	{
		return new Canvas(bitmap);
	}

	public Canvas lockCanvas(Rect dirty)
	{
		return lockCanvas();
	}

	public void unlockCanvasAndPost(Canvas canvas)
	{
		posted++;
	}

	public Rect getSurfaceFrame()
	{
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Surface getSurface()
	{
		return null;
	}

	public boolean isCreating()
	{
		return false;
	}

	public void addCallback(Callback callback) {}
	public void removeCallback(Callback callback) {}
	public void setType(int type) {}
	public void setFixedSize(int width, int height) {}
	public void setSizeFromLayout() {}
	public void setFormat(int format) {}
	public void setKeepScreenOn(boolean screenOn) {}
}
