/*
 * Shows each Company as a single-line row built on ArrayAdapter's row inflation and recycling. It
 * replaces the text with the company's naam, and shows a fixed label for the custom entry.
 */
package com.velvira.sosinternational.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvira.sosinternational.model.Company;

import java.util.List;

/**
 * Company list of the lijstview dialog: row n shows the name of companies.get(n), so a clicked
 * position indexes the same list. The "<CUSTOM>" entry is the one that adds an own insurer.
 */
public class MaatschappijAdapter extends ArrayAdapter<Company> {

	public MaatschappijAdapter(List<Company> companies, Context context) {
		super(context, android.R.layout.simple_list_item_1, companies);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		String naam = getItem(position).getNaam();
		// The test helper pickFromList looks for rows by this shown text, so it finds the custom
		// entry by the label, not by "<CUSTOM>".
		row.setText(naam.equals("<CUSTOM>") ? "Eigen verzekeraar toevoegen" : naam);
		return row;
	}
}
