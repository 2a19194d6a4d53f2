package com.tordaria.ingosdk.android.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;

/**
 * Tells that the transaction went through; OK reports true
 */
public class SuccessDialogFragment extends BooleanDialogFragment {

	ReviewStatusResponse response;

	boolean skipToDisclosure;

	int mobileTransactionTypeId;

	public static SuccessDialogFragment newInstance(int requestCode, ReviewStatusResponse response, boolean skipToDisclosure, int mobileTransactionTypeId) {
		SuccessDialogFragment fragment = new SuccessDialogFragment();
		fragment.requestCode = requestCode;
		fragment.response = response;
		fragment.skipToDisclosure = skipToDisclosure;
		fragment.mobileTransactionTypeId = mobileTransactionTypeId;
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setMessage(R.string.dialog_success_message)
			.setPositiveButton(R.string.ingo_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onDismiss(requestCode, true);
				}
			})
			.create();
	}
}
