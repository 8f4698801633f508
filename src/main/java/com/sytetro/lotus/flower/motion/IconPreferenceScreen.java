/*
 * A preference row that shows a drawable from the icon styled attribute next to the standard
 * preference views. The drawable is read once when the preference is built and pushed into the row
 * on each bind. setIcon refreshes the row only on a real change.
 */
package com.sytetro.lotus.flower.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sytetro.lotus.flower.R;

public class IconPreferenceScreen extends Preference
{
	private Drawable icon;
	
	public IconPreferenceScreen(Context context, AttributeSet attributeSet)
	{
		this(context,attributeSet,0);
	}

	public IconPreferenceScreen(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context,attributeSet,defStyle);
		
		// onBindView fills the ImageView with id icon when this layout has one.
		setLayoutResource(R.layout.preference_icon);
		
		TypedArray ta = context.obtainStyledAttributes(attributeSet,
	            R.styleable.IconPreferenceScreen, defStyle, 0);
		// Null when the icon attribute is not set.
		icon= ta.getDrawable(R.styleable.IconPreferenceScreen_icon);
		ta.recycle();
	}
	
	@Override
	public Drawable getIcon()
	{
		return icon;
	}

	@Override
	public void onBindView(View view)
	{
		super.onBindView(view);
		
		ImageView iconView = view.findViewById(R.id.icon);
        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
        }
	}

	@Override
	public void setIcon(Drawable icon)
	{
		// Only a real change notifies: null to a drawable, a drawable to null, or to a drawable
		// not equal to the current one.
		if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon)))
		{
			this.icon = icon;
			notifyChanged();
		}
	}
}
