/*
 * List adapter for a choice dialog, where each row pairs an image with a checkable label and only
 * the row at selectedIndex shows as checked.
 */
package com.sytetro.lotus.flower.motion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.sytetro.lotus.flower.R;

public class ImageListAdapter extends ArrayAdapter
{
	private int selectedIndex=0;
	private int[] imageResIds=null;
	
	public ImageListAdapter(Context context, int textViewResourceId, CharSequence[] textArray, int[] imageResIds, int selectedIndex)
	{
		super(context, textViewResourceId, textArray);
		this.selectedIndex=selectedIndex;
		this.imageResIds=imageResIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The context is cast to Activity, so the adapter must be built with one, and a new row is
		// inflated on every call.
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		View row=inflater.inflate(R.layout.listitem, parent, false);
		
		ImageView image=row.findViewById(R.id.imageview);
		// imageResIds needs an entry for every position in textArray.
		image.setImageResource(imageResIds[position]);
		
		CheckedTextView textView=row.findViewById(R.id.check);
		textView.setText((CharSequence)getItem(position));
		
		if (position==selectedIndex) textView.setChecked(true);
		
		return row;
	}
}
