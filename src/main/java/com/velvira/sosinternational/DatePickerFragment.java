/*
 * Builds the dialog on the current date and makes the hosting activity its listener, so the picked
 * date goes straight to that activity's onDateSet.
 */
package com.velvira.sosinternational;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that opens on today's date and reports the picked date to its activity, which must
 * implement DatePickerDialog.OnDateSetListener. The activity tells the fields apart by this
 * fragment's tag.
 */
public class DatePickerFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// The cast fails with ClassCastException if the activity lacks the listener.
		// Calendar.MONTH counts from 0, so the dialog and onDateSet both use 0 to 11.
		return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(),
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
