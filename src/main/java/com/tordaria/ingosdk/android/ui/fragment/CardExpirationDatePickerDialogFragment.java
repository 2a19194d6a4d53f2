package com.tordaria.ingosdk.android.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a card's expiration and writes it as MM/YY into the given field
 */
public class CardExpirationDatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private EditText expiration;

	private DatePickerDialog.OnDateSetListener listener;

	/**
	 * @param listener also told the date picked, may be null
	 */
	public static CardExpirationDatePickerDialogFragment createCardExpirationDatePickerDialogFragment(EditText expiration, DatePickerDialog.OnDateSetListener listener) {
		CardExpirationDatePickerDialogFragment fragment = new CardExpirationDatePickerDialogFragment();
		fragment.expiration = expiration;
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar now = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		expiration.setText(String.format(Locale.US, "%02d/%02d", month + 1, year % 100));
		if (listener != null) {
			listener.onDateSet(view, year, month, dayOfMonth);
		}
	}
}
