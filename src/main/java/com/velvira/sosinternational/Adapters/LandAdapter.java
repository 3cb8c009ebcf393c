/*
 * Shows each Land as a single-line row that holds its name, built on ArrayAdapter's own row
 * inflation and recycling.
 */
package com.velvira.sosinternational.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvira.sosinternational.Objecten.Land;

import java.util.ArrayList;

/**
 * Country list of the lijstview dialog: row n shows the name of landen.get(n), so a clicked
 * position indexes the same list.
 */
public class LandAdapter extends ArrayAdapter<Land> {

	public LandAdapter(ArrayList<Land> landen, Context context) {
		super(context, android.R.layout.simple_list_item_1, landen);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates simple_list_item_1, which is one TextView, and fills it with the
		// item's toString; getName replaces that text.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
