/*
 * Lists the GSM-block companies in the lijstview dialog, using MaatschappijAdapter's rows with
 * nothing added.
 */
package com.velvira.sosinternational.Adapters;

import android.content.Context;

import com.velvira.sosinternational.model.Company;

import java.util.List;

/** The GSM-block companies of Handig, listed like the insurers. */
public class GsmAdapter extends MaatschappijAdapter {

	public GsmAdapter(List<Company> gsms, Context context) {
		super(gsms, context);
	}
}
