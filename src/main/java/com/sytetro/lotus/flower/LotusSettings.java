/*
 * Builds the settings screen from an XML resource and turns two of its rows into image pickers.
 * Each row shows the icon of its stored choice and, when clicked, opens a dialog that lists named
 * images with the current one marked. The stored value is a 1-based int under the row's key, while
 * the image arrays are 0-based, so every read subtracts one and every write adds one. The
 * wallpaper engine reads keys of the same names when it becomes visible.
 */
package com.sytetro.lotus.flower;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.sytetro.lotus.flower.motion.IconPreferenceScreen;
import com.sytetro.lotus.flower.motion.ImageListAdapter;

/**
 * The settings that the wallpaper picker opens: bubble style, touch effect and rain.
 */
public class LotusSettings extends PreferenceActivity
{
	/**
	 * Order matters because a stored value v shows images[v - 1]; for example, a stored 3 shows
	 * bubble_8_3.
	 */
	private static final int[] bubbleImages = { R.drawable.bubble_8_1, R.drawable.bubble_8_2, R.drawable.bubble_8_3, R.drawable.bubble_8_4 };
	private static final int[] effectImages = { R.drawable.light_flare1, R.drawable.light_star1 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		addImageList("bubble_type", R.array.bubble_types, bubbleImages);
		addImageList("light_kind", R.array.light_kinds, effectImages);
	}

	/**
	 * Shows the stored choice (an int from 1) as the icon, and on a click lists the choices.
	 */
	private void addImageList(final String key, final int names, final int[] images)
	{
		final IconPreferenceScreen preference = (IconPreferenceScreen) findPreference(key);
		final SharedPreferences preferences = preference.getSharedPreferences();
		// With nothing stored, the default 1 shows the first image.
		preference.setIcon(getDrawable(images[preferences.getInt(key, 1) - 1]));
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference clicked)
			{
				// The preference is read again at click time, so the marked row follows the latest
				// pick rather than the value seen in onCreate.
				ImageListAdapter adapter = new ImageListAdapter(LotusSettings.this, R.layout.listitem,
						getResources().getTextArray(names), images, preferences.getInt(key, 1) - 1);
				new AlertDialog.Builder(LotusSettings.this).setTitle(preference.getTitle())
						.setAdapter(adapter, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// which is the 0-based row, so row 1 stores 2; commit writes the
								// value before the icon is changed.
								preferences.edit().putInt(key, which + 1).commit();
								preference.setIcon(getDrawable(images[which]));
								dialog.dismiss();
							}
						}).show();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
