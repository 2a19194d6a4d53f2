package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Dialog fragment to handle the interaction for the franking pending dialog
 */
public class CheckFrankingPendingDialog extends BooleanDialogFragment {

	/**
	 * Not cancelable, so back and outside taps cannot close it. Only the two buttons do.
	 */
	public static CheckFrankingPendingDialog newInstance(int requestCode) {
		CheckFrankingPendingDialog fragment = new CheckFrankingPendingDialog();
		
		fragment.requestCode = requestCode;
		fragment.setCancelable(false);

		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// inflate the given view
		View rootView = inflater.inflate(R.layout.dialog_franking_pending, container, false);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.findViewById(R.id.dialog_franking_pending_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				// Cancel closes without calling the callback, so the host hears nothing.
				dismiss();
			}
		});
		
		view.findViewById(R.id.dialog_franking_pending_submit).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				dismiss();
				// Submit is the only path that reports, with true and the dialog's requestCode.
				callback.onDismiss(requestCode, true);
			}
		});

	}
	
}
