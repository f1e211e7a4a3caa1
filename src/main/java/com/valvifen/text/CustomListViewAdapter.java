/*
 * Adapts a list of RowItem to a list view, inflating the given layout for each new row and filling
 * its image from getImageId and its title from toString.
 */
package com.valvifen.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// Shows each RowItem as its image and title in the given row layout.
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
	private int nLayout;

	public CustomListViewAdapter(Context context, int layout, List<RowItem> items) {
		super(context, layout, items);
		nLayout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows the list hands back are reused; new ones are inflated unattached, as the list adds
		// them itself.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(nLayout, parent, false);
		RowItem rowItem = getItem(position);
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(rowItem.getImageId());
		((TextView) convertView.findViewById(R.id.title)).setText(rowItem.toString());
		return convertView;
	}
}
