package com.tordaria.ingosdk.android.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tordaria.ingosdk.android.R;

/**
 * Asks whether to cancel the transaction; yes reports true, no reports false
 */
public class CancelDialogFragment extends BooleanDialogFragment {

	public static CancelDialogFragment newInstance(int requestCode) {
		CancelDialogFragment fragment = new CancelDialogFragment();
		fragment.requestCode = requestCode;
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setMessage(R.string.dialog_cancel_transaction_message)
			.setPositiveButton(R.string.ingo_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onDismiss(requestCode, true);
				}
			})
			.setNegativeButton(R.string.ingo_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onDismiss(requestCode, false);
				}
			})
			.create();
	}
}
