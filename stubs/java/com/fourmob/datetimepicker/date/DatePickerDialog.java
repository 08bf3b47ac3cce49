// Stand-in for the fourmob date picker (not served): a support DialogFragment around Android's
// DatePicker, limited to a year range, that reports the picked date (month from 0) to its
// listener on OK, or at once on a tap on a day when so set.
package com.fourmob.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

	/** The date-set listener. */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener listener;
	private int year, month, day;
	private int minYear = 1900, maxYear = 2100;
	private boolean closeOnSingleTapDay;

	/** Makes a picker showing the given date (month from 0). Vibration is not rebuilt. */
	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
		DatePickerDialog d = new DatePickerDialog();
		d.listener = listener;
		d.year = year;
		d.month = month;
		d.day = day;
		return d;
	}

	/** Sets vibration on tap, which is not rebuilt. */
	public void setVibrate(boolean vibrate) {
	}

	/** Sets the first and last year that can be picked. */
	public void setYearRange(int minYear, int maxYear) {
		this.minYear = minYear;
		this.maxYear = maxYear;
	}

	/** Sets whether a tap on a day picks it and closes the dialog. */
	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		this.closeOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final DatePicker picker = new DatePicker(getActivity());
		final int[] shown = { year, month, day };
		picker.init(year, month, day, (view, y, m, d) -> {
			// Only a new day in the same month is a tap on a day; a year or month change is not,
			// nor a repeated report of the same date.
			boolean dayTap = y == shown[0] && m == shown[1] && d != shown[2];
			shown[0] = y;
			shown[1] = m;
			shown[2] = d;
			if (closeOnSingleTapDay && dayTap) {
				report(y, m, d);
				dismiss();
			}
		});
		// Set after init, so that a date outside the year range is moved into it.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(minYear, Calendar.JANUARY, 1);
		picker.setMinDate(c.getTimeInMillis());
		c.set(maxYear, Calendar.DECEMBER, 31);
		picker.setMaxDate(c.getTimeInMillis());
		return new AlertDialog.Builder(getActivity()).setView(picker)
				.setPositiveButton(android.R.string.ok,
						(dialog, which) -> report(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()))
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	private void report(int y, int m, int d) {
		year = y;
		month = m;
		day = d;
		listener.onDateSet(this, y, m, d);
	}
}
