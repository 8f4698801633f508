/*
 * Plays a horizontal strip of equal-width frames, drawing one frame per call at an integer
 * position. setup must run first, since update and draw read the strip. update advances the frame
 * once more than frameDuration has passed since the last change, and it wraps to the first frame.
 * On that wrap, finished is set when the animation does not loop.
 */
package com.sytetro.lotus.flower.motion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class SpriteAnimation
{
	private Bitmap frameSheet;
	private int x;
	private int y;
	private Rect frameRect = new Rect(0, 0, 0, 0);
	private int frameCount;
	private int frameDuration;
	private int frameWidth;
	private int frameHeight;
	private long lastFrameTime = 0;
	private int frameIndex = 0;
	private boolean loop;
	public boolean finished = false;

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
	
	public void setPosition(float x, float y)
	{
		this.x = (int) x;
		this.y = (int) y;
	}

	public void update(long time)
	{
		if (time > lastFrameTime + frameDuration)
		{
			lastFrameTime = time;
			frameIndex++;
			
			if (frameIndex >= frameCount)
			{
				frameIndex = 0;
				if (!loop) finished = true;
			}
			
			// A 500-pixel strip with 5 frames gives frameWidth 100, so frame 3 spans 300 to 400.
			frameRect.left = frameIndex * frameSheet.getWidth() / frameCount;
            frameRect.right = frameRect.left + frameWidth;
		}
	}
	
	public void setup(Bitmap image, float x, float y, int frameDuration, int frameCount, boolean loop)
	{
		frameSheet = image;
		this.x = (int) x;
		this.y = (int) y;
		frameHeight = image.getHeight();
        frameWidth = image.getWidth() / frameCount;
        frameRect = new Rect(0, 0, frameWidth, frameHeight);
        this.frameDuration = frameDuration;
        this.frameCount = frameCount;
        this.loop = loop;
	}
	
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(frameSheet, frameRect, new Rect(getX(),getY(),getX() + frameWidth,getY() + frameHeight), null);
	}
}
