// Small replacement for the datetimepicker library's DatePickerDialog (the library isn't served here)
package com.android.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Date picker dialog: a platform DatePicker with OK and Cancel. OK passes the picked date to the
 * listener, with the month 0-based.
 */
public class DatePickerDialog extends DialogFragment
{

	/**
	 * Told the picked date when OK is pressed. monthOfYear is 0-based.
	 */
	public interface OnDateSetListener
	{
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private static final String KEY_YEAR = "year";
	private static final String KEY_MONTH = "month";
	private static final String KEY_DAY = "day";

	private OnDateSetListener listener;

	/**
	 * Opens at the given date; monthOfYear is 0-based.
	 */
	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth)
	{
		DatePickerDialog dialog = new DatePickerDialog();
		Bundle args = new Bundle();
		args.putInt(KEY_YEAR, year);
		args.putInt(KEY_MONTH, monthOfYear);
		args.putInt(KEY_DAY, dayOfMonth);
		dialog.setArguments(args);
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final DatePicker picker = new DatePicker(getActivity());
		Bundle args = getArguments();
		if (args != null)
		{
			picker.init(args.getInt(KEY_YEAR), args.getInt(KEY_MONTH), args.getInt(KEY_DAY), null);
		}
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						picker.clearFocus();
						if (listener != null)
						{
							listener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(),
									picker.getDayOfMonth());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
