/*
 * Animates one rising bubble sprite that a touch can pop. The constructor picks a small or large
 * size from the level, loads the art for the type and scales it by density. Then update runs once
 * per frame. It moves the bubble up by fallStep and sideways by count, hit-tests touches in mode
 * 9, and drives a pop sequence through popTimer. That sequence swaps in broken frames and then
 * respawns the bubble below the screen. setType swaps the art for a new type, and release frees
 * the bitmaps.
 */
package com.sytetro.lotus.flower.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetro.lotus.flower.R;

import java.util.Random;

public class Bubble extends Sprite
{
	public int variant;
	/**
	 * A level listed here gets the small bubble, and any other level keeps the large one.
	 */
	private static final int[] levels = { 1, 3, 7, 10, 15, 20, 24, 29, 34, 38, 40, 46, 51, 54 };
	private int type;
	public Bitmap image;
	private Bitmap decoded;
	public Bitmap overlay;
	private Bitmap highlight;
	private int height;
	private int width;
	private Random random = new Random();
	public float posx;
	public float posy;
	private int level = 1;
	private int drift = 0;
	private int fallStep = -2;
	private float scale = 1f;
	private float sizeScale;
	private float sizeCx;
	private float sizeCy;
	public boolean visible = true;
	public int popTimer = 0;
	public int broken = 0;
	public boolean large = true;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	public Bubble(Context context, int screenWidth, int screenHeight, int level, float density, int type)
	{
		super(context);
		
		width = screenWidth;
		height = screenHeight;
		this.level = level;
		variant = random.nextInt(14) + 1;
		posx = width * random.nextFloat();
		// The bubble starts at the bottom edge, and the negative fallStep lowers posy on each
		// update, so it rises.
		posy = height;
		sizeScale = scale * density;

		for (int i : levels)
		{
			if (i==this.level) large = false;
		}
		if (large)
		{
			sizeCx = 40;
			sizeCy = 40;
		} else
		{
			sizeCx = 30;
			sizeCy = 30;
		}
		// These are half-sizes in pixels: at density 2 a large bubble gets 80 and a small one 60,
		// and checkHit and the visibility test offset by them.
		sizeCx *= sizeScale;
		sizeCy *= sizeScale;
		this.type = type;
		
		if (!large) fallStep = -3;
		
		// Decoding at the resource's own pixel size lets scaleBitmap apply density exactly once.
		decodeOptions.inScaled = false;
		
		switch (this.type)
		{
		case 1:
			if (!large)
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_1, decodeOptions);
			} else
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_1, decodeOptions);
			}
			break;
		case 2:
			if (!large)
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_2, decodeOptions);
			} else
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_2, decodeOptions);
			}
			break;
		case 3:
			if (!large)
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_3, decodeOptions);
			} else
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_3, decodeOptions);
			}
			break;
		case 4:
			if (!large)
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_4, decodeOptions);
			} else
			{
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_4, decodeOptions);
			}
			break;
		// A type outside 1 to 4 falls back to the large first art, even for a small bubble.
		default:
			decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_1, decodeOptions);
		}
		
		image = scaleBitmap(sizeScale, decoded);
	}
	
	public void release()
	{
		decoded.recycle();
		image.recycle();
		decoded = null;
		image = null;
		
		if (overlay!=null) { overlay.recycle();overlay=null; }
		if (highlight!=null) { highlight.recycle();highlight=null; }
	}


	public void checkHit(int mode, float length, float x, float y)
	{
		// Measures from the touch to the point offset by sizeCx and sizeCy from posx and posy, and
		// a touch within 40 unscaled pixels of it is a hit.
		float distx = (x - posx) - sizeCx;
		float disty = (y - posy) - sizeCy;
        float dist = (float)Math.sqrt(distx * distx + disty * disty);
		
        if (dist < 40)
        {
        	fallStep = 0;
        	popTimer = 15;
        }
	}

	public void update(int count, float length, int mode, float x, float y)
	{
		// Hits are tested only in mode 9 and only while no pop is running, so a popping bubble
		// can't be triggered again.
		if (mode==9 && popTimer==0) checkHit(mode,length,x,y);
		
		// A hit sets popTimer to 15 and this drops it to 14 in the same call, so the first broken
		// frame appears one update later, at 13.
		if (popTimer>0) popTimer--;
		
		if (popTimer==13)
		{
			if (large)
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_broken_8_1, decodeOptions);
			else
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_broken_6_1, decodeOptions);
			image = scaleBitmap(sizeScale, decoded);
			broken=1;
		}
		// broken is 1 only during the update at popTimer 13.
		if (popTimer==12) broken=0;
		
		if (popTimer==7)
		{
			if (large)
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_broken_8_2, decodeOptions);
			else
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_broken_6_2, decodeOptions);
			image = scaleBitmap(sizeScale, decoded);
		}

		// This is the last step of the pop. It restores the type's art and the rise speed and
		// respawns the bubble; popTimer reaches 0 on the next update, which re-enables hits.
		if (popTimer==1)
		{
			switch (type)
			{
			case 1:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_1, decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_1, decodeOptions);
				break;
			case 2:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_2, decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_2, decodeOptions);
				break;
			case 3:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_3, decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_3, decodeOptions);
				break;
			case 4:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_4, decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_4, decodeOptions);
				break;
			}
			
			if (large)
				fallStep = -2;
			else
				fallStep = -3;
			
			image = scaleBitmap(sizeScale, decoded);
			decoded.recycle();
			
			posx = width * random.nextFloat();
			// Respawns 2 to 3 screen heights down, so with height 1000 and step -2 the bubble
			// needs at least 500 updates to reach the bottom edge.
			posy = height * (2 + random.nextFloat());
		}
		
		// 泡泡飘出屏幕上方后重置位置
		if (posy < -80)
		{
			posx = width * random.nextFloat();
			posy = height * (2 + random.nextFloat());
		}
		
		if (posx < -80 || posx > width)
		{
			posx = width * random.nextFloat();
			posy = height * (2 + random.nextFloat());
		}
		
		// 泡泡移动
		posx += (drift + count);
		posy += fallStep;
		
		// The bubble hides once its bottom edge, posy plus twice sizeCy, passes the top, and while
		// posy is still below the screen.
		if (posy + sizeCy * 2 <= 0 || posy > height)
		{
			visible = false;
		} else
		{
			visible = true;
		}
	}
	
	public void setType(int type, boolean flag)
	{
		// The art reloads only when the type changes, and the new art keeps the current small or
		// large size.
		if (type != this.type)
		{
			switch (type)
			{
			case 1:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_1,decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_1, decodeOptions);
				break;
			case 2:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_2, decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_2, decodeOptions);
				break;
			case 3:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_3, decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_3, decodeOptions);
				break;
			case 4:
				if (!large)
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_6_4, decodeOptions);
				else
					decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble_8_4, decodeOptions);
				break;
			}
			
			this.type = type;
			image = scaleBitmap(sizeScale, decoded);
			decoded.recycle();
		}
	}
}
