/*
 * Animates one butterfly sprite whose art is a strip of frames handed to a shared SpriteAnimation.
 * Each update first pushes the butterfly away from a touch when mode is positive. Then it respawns
 * the butterfly off the right edge if it strayed too far, applies stepx plus count and stepy, and
 * either steers a wandering zigzag or pulls toward a fixed target through chaseTarget. The
 * wandering flag and pauseTimer switch between those two behaviours.
 */
package com.sytetro.lotus.flower.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytetro.lotus.flower.R;

import java.util.Random;

public class Butterfly extends Sprite
{
	public Bitmap image;
	private Bitmap decoded;
	private int type;
	private int height;
	private int width;
	private Random random = new Random();
	public float x;
	public float y;
	private int stepx;
	private int stepy;
	private float scale;
	private float sizeScale;
	private float sizex;
	private float sizey;
	public boolean visible = true;
	private boolean wandering = true;
	private int pauseTimer = 0;
	private float targetx;
	private float targety;
	public SpriteAnimation animation;
	
	public Butterfly (Context context, SpriteAnimation animation, int screenWidth, int screenHeight, int type, float density)
	{
		super(context);
		
		width = screenWidth;
		height = screenHeight;
		stepx = -2;
		stepy = 0;
		targetx = 0.3f;
		targety = 0.2f;
		// Only types 1 and 2 load art.
		this.type = type;
		sizeScale = 1f;
		sizex = 60;
		sizey = 50;
		scale = sizeScale * density;
		// The butterfly starts at the right edge between 0.3 and 0.7 of the height, and type 1
		// then moves just below the screen and climbs diagonally.
		x = width;
		y = height * (float) (0.7 - 0.4 * random.nextFloat());

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inScaled = false;

		if (this.type == 1)
		{
			this.decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.butterfly1, decodeOptions);
			this.y = (float) (height * 1.1);
			this.stepx = -1;
			this.stepy = -1;
			this.sizex = 60;
			this.sizey = 50;
		} else if (this.type == 2)
		{
			this.decoded = BitmapFactory.decodeResource(context.getResources(), R.drawable.butterfly2, decodeOptions);
			this.sizex = 33;
			this.sizey = 40;
		}
		
		sizex *= scale;
		sizey *= scale;
		image = scaleBitmap(scale, decoded);
		
		this.animation = animation;
		// The scaled strip goes to the animation as 5 looping frames of 80 time units each.
		animation.setup(image, x, y, 80, 5, true);
	}
	
	/**
	 * The target is at 0.3, 0.2 of the screen. It pulls only inside radius length. Within 20 px the
	 * butterfly stops, waits 30 updates, then wanders.
	 */
	private void chaseTarget(float length)
	{
		float distx = targetx * width - x;
		float disty = targety * height - y;
		float dist = (float) Math.sqrt(distx * distx + disty * disty);
		
		if (dist < length && dist > 20)
		{
			// With length 100 and dist 50, adj is 1, so it moves 2/9 of the remaining offset.
			float adj = (length - dist) / dist;
			x = x + distx * adj * 2 / 9;
			y = y + disty * adj * 2 / 9;
		} else if (dist < 20)
		{
			stepx = 0;
			stepy = 0;
			
			if (pauseTimer==0)
			{
				pauseTimer = 30;
			} else if (pauseTimer==1) {
				wandering = true;
				pauseTimer = 0;
			} else {
				pauseTimer--;
			}
		}
	}

	public void repel(int mode, float length, float x, float y)
	{
		// The touch is offset by sizex and sizey before measuring. For example, length 100, dist
		// 50 and mode 9 give adj 1 and a push of one fifth of the offset away.
		float disx = (x - sizex) - this.x;
		float disy = (y - sizey) - this.y;
		float dist = (float) Math.sqrt(disx * disx + disy * disy);
		
		if (dist < length)
		{
			float adj = (length - dist) / dist;
			this.x = this.x - disx * adj * mode / 45;
			this.y = this.y - disy * adj * mode / 45;
		}
	}
	
	public void update(int count, float length, int mode, float x, float y)
	{
		if (mode > 0) repel(mode, length, x, y);
		
		// Past -100 on the left or 1.3 widths on the right, the butterfly respawns beyond the
		// right edge and switches from wandering to chasing the target.
		if (this.x < -100 || this.x > width * 1.3)
		{
			if (this.type == 1)
			{
				this.x = (float) (width * 1.2);
				this.y = height * (float) (1.1 - 0.7 * random.nextFloat());
				this.stepx = -1;
				this.stepy = -1;
			} else
			{
				this.x = (float) (width * 1.3);
				this.y = height * (float) (0.8 - 0.6 * random.nextFloat());
				this.stepx = -2;
				this.stepy = 0;
			}
			wandering = false;
		}
		
		this.x += stepx + count;
		this.y += stepy;
		
		// Wandering steers up-left until the butterfly is above 0.6 of the height, then down-left,
		// so the path zigzags around that line.
		if (wandering)
		{
			stepy = -2;
			stepx = -1;
			
			if (this.y < 0.6 * height)
			{
				stepy = 1;
				stepx = -3;
			}
		} else {
			chaseTarget(length);
		}
		
		// The butterfly is hidden once it is wholly past the left edge or still right of the
		// screen.
		if (this.x + 2 * sizex <= 0 || this.x > width)
		{
			this.visible = false;
		} else {
			this.visible = true;
		}
	}
}
