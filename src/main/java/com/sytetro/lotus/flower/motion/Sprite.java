package com.sytetro.lotus.flower.motion;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class Sprite
{
	public Context context;
	
	public Sprite(Context _context)
	{
		context = _context;
	}
	
	/**
	 * Truncates to int: 33 px at scale 1.5 gives 49, not 49.5.
	 */
	protected static Bitmap scaleBitmap(float scale, Bitmap bitmap)
	{
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
		// At an unchanged size createScaledBitmap returns bitmap itself, which callers recycle.
		return scaled != bitmap ? scaled : bitmap.copy(bitmap.getConfig(), false);
	}
}
