package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that reports its answer to the holding activity as onDismiss(requestCode, answer)
 */
public class BooleanDialogFragment extends DialogFragment {

	public interface BooleanDialogFragmentInterface {
		void onDismiss(int requestCode, boolean accepted);
	}

	protected int requestCode;

	protected BooleanDialogFragmentInterface callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (BooleanDialogFragmentInterface) activity;
	}
}
