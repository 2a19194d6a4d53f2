/*
 * Shows a non-cancelable notice that KYC documents are in review, with one dismiss control.
 * newInstance stores the request code and blocks back-press and outside-touch cancellation.
 * onViewCreated wires the button so that it reports true with the request code to the inherited
 * callback and then closes the dialog.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class KycDocumentsInReviewDialogFragment extends BooleanDialogFragment {
    IngoTextView dismissButton;

    public static KycDocumentsInReviewDialogFragment newInstance(int requestCode) {
        KycDocumentsInReviewDialogFragment fragment = new KycDocumentsInReviewDialogFragment();
        fragment.requestCode = requestCode;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View v = inflator.inflate(R.layout.dialog_kyc_documents_in_review, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dismissButton = (IngoTextView) view.findViewById(R.id.dialog_kyc_documents_in_review_dismiss);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // The result is always true because the notice offers no other answer; the request
                // code is passed along so the receiver can tell which dialog answered.
                callback.onDismiss(requestCode, true);
                dismiss();
            }});
    }
}
