package com.sytetro.lotus.flower;

/**
 * Attribute sets read with obtainStyledAttributes, from res/values/attrs.xml.
 */
public class StyleableAttrs
{
	public static final int[] IconPreferenceScreen = R.styleable.IconPreferenceScreen;
}
