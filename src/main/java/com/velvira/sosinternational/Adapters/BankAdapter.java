/*
 * Lists the card-block companies in the lijstview dialog, using MaatschappijAdapter's rows with
 * nothing added.
 */
package com.velvira.sosinternational.Adapters;

import android.content.Context;

import com.velvira.sosinternational.model.Company;

import java.util.List;

/** The card-block companies of Handig, listed like the insurers. */
public class BankAdapter extends MaatschappijAdapter {

	public BankAdapter(List<Company> banken, Context context) {
		super(banken, context);
	}
}
