/*
 * Tests the settings screen against a live engine. The setup builds an engine on a 480 by 800
 * bitmap surface, shows and hides it once, then opens the settings activity and reads its default
 * preferences. The helpers click a row to open its dialog, pick an image row, and make the engine
 * visible again so readSettings applies the choice. Each test then compares the stored value, the
 * row's icon and the engine's sprite art by single pixel colours. Every click is followed by
 * idling the main looper so posted work finishes before the asserts.
 */
package com.sytetro.lotus.flower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.sytetro.lotus.flower.motion.IconPreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotusSettingsTest
{
	private LotusWallpaper.LotusEngine engine;
	private LotusSettings settings;
	private SharedPreferences preferences;

	@Before
	public void start()
	{
		engine = (LotusWallpaper.LotusEngine) Robolectric.setupService(LotusWallpaper.class).onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(480, 800);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		// Hiding the engine again stops the draw loop, so each later onVisibilityChanged(true) is
		// what rereads the settings.
		engine.onVisibilityChanged(false);
		settings = Robolectric.buildActivity(LotusSettings.class).setup().get();
		preferences = PreferenceManager.getDefaultSharedPreferences(settings);
	}

	/** Clicks the row of key on the settings screen and returns the dialog it opens. */
	private AlertDialog open(String key)
	{
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == settings.findPreference(key)) list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog shown is the one the click just opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks a row of the image list and brings the wallpaper back into view. */
	private int pick(String key, int row)
	{
		AlertDialog dialog = open(key);
		dialog.getListView().performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		// This rereads the preferences and draws a frame with the new choice.
		engine.onVisibilityChanged(true);
		Bitmap icon = ((BitmapDrawable) ((IconPreferenceScreen) settings.findPreference(key)).getIcon()).getBitmap();
		// Stored values are 1-based, so row 2 must store 3.
		assertEquals(row + 1, preferences.getInt(key, 1));
		// One pixel of the icon is enough to tell which image it shows.
		return icon.getPixel(40, 40);
	}

	private static int centre(Bitmap bitmap)
	{
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void listChecksOnlyTheCurrentStyle()
	{
		// current takes 0 and then 2: the first pass expects only the default row 0 checked, and
		// the second expects only row 2, which the first pass picked.
		for (int current = 0; current < 4; current += 2)
		{
			ListView list = open("bubble_type").getListView();
			for (int i = 0; i < 4; i++)
				assertEquals(i == current, ((CheckedTextView) list.getAdapter().getView(i, null, list).findViewById(R.id.check)).isChecked());
			// Picking row 2 stores 3.
			list.performItemClick(null, 2, 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pickedBubbleStyleIsStoredShownAndDrawn()
	{
		// Row 2 is style 3; the icon and the first two bubbles must all show its colour, proving
		// the pick reached the engine.
		assertEquals(0xff8ce08c, pick("bubble_type", 2));
		assertEquals(0xff8ce08c, centre(engine.bubbles[0].image));
		assertEquals(0xff8ce08c, centre(engine.bubbles[1].image));
	}

	@Test
	public void pickedTouchEffectIsStoredShownAndPlayed()
	{
		// Row 1 is the second effect, stored as 2.
		assertEquals(0xffffffff, pick("light_kind", 1));
		assertEquals(0xffffffff, centre(engine.flare.image));
	}

	@Test
	public void rainAnswerTurnsTheRaindropsOffAndOn()
	{
		// The negative answer comes first and must store false and leave no drops; the positive
		// answer must then store true and rebuild 20.
		int[] buttons = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE };
		for (int i = 0; i < 2; i++)
		{
			open("rain").getButton(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The default passed is the opposite of the expected value, so a missing write fails
			// the assert.
			assertEquals(i == 1, preferences.getBoolean("rain", i == 0));
			engine.onVisibilityChanged(true);
			assertEquals(i * 20, engine.raindrops.length);
			// Hiding the engine lets the next pass's onVisibilityChanged(true) reread the value.
			engine.onVisibilityChanged(false);
		}
	}
}
