/*
 * Dialog preference that stores the dialog's outcome through persistBoolean: true when it closed
 * with the positive button, false otherwise.
 */
package com.sytetro.lotus.flower.motion;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class OptionDialogPreference extends DialogPreference
{
	public OptionDialogPreference(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		persistBoolean(positiveResult);
	}
}
