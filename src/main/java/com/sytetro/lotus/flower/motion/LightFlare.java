/*
 * Animates one light flare or star sprite whose art changes over a timed burst. reset arms the
 * flare by setting lifeTimer to -1. The next update in mode 9 places it at the touch and starts a
 * 70-step countdown, and the countdown swaps frames at 70, 40 and 20. At 1 it returns to the first
 * frame and shows the flare again. setKind switches between kind 1, the flare, and kind 2, the
 * star.
 */
package com.sytetro.lotus.flower.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetro.lotus.flower.R;

import java.util.Random;

public class LightFlare extends Sprite
{
	public Bitmap image;
	private Bitmap decoded;
	private int kind;
	private int currentKind;
	private int height;
	private int width;
	private Random random = new Random();
	public float x;
	public float y;
	private float scale = 1f;
	private float sizeCx;
	private float sizeCy;
	public boolean visible = true;
	public int lifeTimer = 0;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	public LightFlare(Context context, int screenWidth, int screenHeight, int type, float density, int kind)
	{
		super(context);
		
		width = screenWidth;
		height = screenHeight;
		x = width * random.nextFloat();
		y = height;
		// The flare is drawn at 1.5 times density, so sizeCx and sizeCy become 96 at density 1.
		scale = 1.5f * density;
		this.kind = kind;
		currentKind = kind;
		
		decodeOptions.inScaled = false;
		
		switch (currentKind)
		{
		case 1:
			decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_flare1, decodeOptions);
			sizeCx = 64;
			sizeCy = 64;
			break;
		case 2:
			decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_star1, decodeOptions);
			sizeCx = 64;
			sizeCy = 64;
			break;
		}
		sizeCx *= scale;
		sizeCy *= scale;
		image = scaleBitmap(scale, decoded);
	}
	
	public void release()
	{
		decoded.recycle();
		decoded = null;
		image.recycle();
		image = null;
	}
	
	public void setKind(int kind)
	{
		this.kind = kind;
		
		// Art reloads only when the kind differs from the one currently loaded.
		if (this.kind != currentKind)
		{
			sizeCx = 64;
			sizeCy = 64;
			
			switch (this.kind)
			{
			case 1:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_flare1, decodeOptions);
				break;
			case 2:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_star1, decodeOptions);
				break;
			}
			sizeCx *= scale;
			sizeCy *= scale;
			currentKind = this.kind;
			image = scaleBitmap(scale, decoded);
			decoded.recycle();
		}
	}
	
	public void update(int count, float length, int mode, float x, float y)
	{
		// The flare triggers only when reset has armed it; it is placed offset by sizeCx and
		// sizeCy from the touch and hidden until the sequence ends.
		if (mode == 9 && lifeTimer==-1)
		{
			lifeTimer = 70;
			this.x =  x - sizeCx;
			this.y =  y - sizeCy;
			visible = false;
		}
		
		// This stage runs in the same call that triggers, because lifeTimer is decremented only at
		// the end of update.
		if (lifeTimer == 70)
		{
			// The last stage's bitmaps are replaced here, so they are freed first.
			decoded.recycle();
			image.recycle();
			switch (kind)
			{
			case 1:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_flare1, decodeOptions);
				break;
			case 2:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_star1, decodeOptions);
				break;
			}
			image = scaleBitmap(scale, decoded);
		}
		
		// This stage is reached 30 updates after the trigger, and the third stage follows 20
		// updates later.
		if (lifeTimer == 40)
		{
			decoded.recycle();
			image.recycle();
			switch (kind)
			{
			case 1:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_flare2, decodeOptions);
				break;
			case 2:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_star2, decodeOptions);
				break;
			}
			image = scaleBitmap(scale, decoded);
		}
		
		if (lifeTimer == 20)
		{
			decoded.recycle();
			image.recycle();
			switch (kind)
			{
			case 1:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_flare3, decodeOptions);
				break;
			case 2:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_star3, decodeOptions);
				break;
			}
			image = scaleBitmap(scale, decoded);
		}
		
		// In the final step the flare is shown again, and lifeTimer then reaches 0 and stays there
		// until reset arms it.
		if (lifeTimer == 1)
		{
			decoded.recycle();
			image.recycle();
			switch (kind)
			{
			case 1:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_flare1, decodeOptions);
				break;
			case 2:
				decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_star1, decodeOptions);
				break;
			}
			visible = true;
			image = scaleBitmap(scale, decoded);
			decoded.recycle();
		}
		
		if (lifeTimer>0) lifeTimer--;
	}
	
	public void reset()
	{
		lifeTimer = -1;
	}
}
