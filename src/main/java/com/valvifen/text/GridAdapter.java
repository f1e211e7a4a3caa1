/*
 * Adapts a list of two-string arrays to a grid: the count and items come straight from the list,
 * the id is the position, and each cell shows element 0 and element 1 in the two labels of
 * dual_textview.
 */
package com.valvifen.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Shows each row of a list as one dual_textview item: side A, then side B.
public class GridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list itself, not a copy; every array needs at least two elements or getView
	 * throws.
	 */
	private ArrayList<String[]> rows;

	public GridAdapter(Context context, ArrayList<String[]> rows) {
		this.context = context;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.dual_textview, parent, false);
		((TextView) convertView.findViewById(R.id.grid_item_label1)).setText(rows.get(position)[0]);
		((TextView) convertView.findViewById(R.id.grid_item_label2)).setText(rows.get(position)[1]);
		return convertView;
	}
}
