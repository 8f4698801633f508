/*
 * Animates one falling raindrop sprite. Its size, art and speed come from a fixed pattern indexed
 * by the drop's position in a group. Each update can push the drop away from a touch, respawns it
 * at a random on-screen point when it left the screen, then moves it down by fallSpeed and
 * sideways by count.
 */
package com.sytetro.lotus.flower.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetro.lotus.flower.R;

import java.util.Random;

public class Raindrop extends Sprite
{
	/**
	 * Indexes wrap around this table, so index 20 reduces to 4 and gets type 1, and index 18
	 * reduces to 2 and gets type 3.
	 */
	private static final int[] dropTypes = { 1, 2, 3, 4, 1, 2, 3, 1, 3, 1, 2, 1, 4, 2, 1, 2 };
	public Bitmap image;
	private Bitmap decoded;
	private int type;
	private int height;
	private int width;
	private Random random = new Random();
	public float posX;
	public float posY;
	private int windX = 0;
	private int fallSpeed = 1;
	private float scale;
	private float baseScale = 1f;
	public boolean visible = true;
	private float halfWidth;
	private float halfHeight;
	
	public Raindrop(Context context, int screenWidth, int screenHeight, int index, float density)
	{
		super(context);
		
		width = screenWidth;
		height = screenHeight;
		scale = baseScale * density;
		
		while (index >= dropTypes.length)
			index -= dropTypes.length;
		
		type = dropTypes[index];

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inScaled = false;

		if (type == 1)
		{
			decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain1, decodeOptions);
			halfWidth = 13;
			halfHeight = 13;
			fallSpeed = 3;
		} else if (type == 2)
		{
			decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain2, decodeOptions);
			halfWidth = 20;
			halfHeight = 20;
			fallSpeed = 3;
		} else if (type == 3)
		{
			decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain3, decodeOptions);
			halfWidth = 30;
			halfHeight = 30;
			fallSpeed = 2;
		} else if (type == 4)
		{
			// Type 4 keeps the default fallSpeed of 1.
			decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.rain4, decodeOptions);
			halfWidth = 35;
			halfHeight = 35;
		}

		// The spawn range uses the unscaled half width, because scaling happens on the next lines.
		posX = (width - (2 * halfWidth)) * random.nextFloat();
		posY = height * random.nextFloat();
		halfWidth *= scale;
		halfHeight *= scale;
		image = scaleBitmap(scale, decoded);
	}
	
	public void release()
	{
		decoded.recycle();
		image.recycle();
		decoded = null;
		image = null;
	}
	
	public void repel(int mode, float length, float x, float y)
	{
		float distX = (x - halfWidth) - posX;
		float distY = (y - halfHeight) - posY;
		float dist = (float) Math.sqrt(distX * distX + distY * distY);
		
		if (dist < length)
		{
			float adj = (length - dist) / dist;
			posX -= distX * adj * mode / 45;
			posY -= distY * adj * mode / 45;
		}
	}
	
	public void update(int count, float length, int mode, float x, float y)
	{
		if (mode > 0) repel(mode, length, x, y);
		
		// A drop that fell below the screen or was pushed above -150 respawns at a random point on
		// screen.
		if (posY < -150 || posY > height)
		{
			posX = (width - (2 * halfWidth)) * random.nextFloat();
			posY = height * random.nextFloat();
		}
		
		posX += windX + count;
		posY += fallSpeed;
		
		// Drops are hidden only below the screen, and the next update respawns them.
		if (posY > height)
		{
			visible = false;
		} else 
		{
			visible = true;
		}
	}
}
