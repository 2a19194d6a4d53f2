/*
 * Asks a yes-or-no question about manual verification, with sub-header text chosen by the caller.
 * newInstance stores the request code and the sub-header string resource id on the new instance
 * and turns off cancellation. onViewCreated resolves that id into the sub-header view. It then
 * binds the no and yes buttons so each passes the request code and false or true to the inherited
 * callback and dismisses.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class ManualVerificationDialogFragment extends BooleanDialogFragment {
    IngoTextView yes;
    IngoTextView no;
    /**
     * Default sub-header for an instance built without newInstance; newInstance always replaces it
     * with the caller's id.
     */
    int subHeaderResourceId = R.string.dialog_manual_verification_sub_header;

    public static ManualVerificationDialogFragment newInstance(int requestCode, int subHeaderResourceId) {
        ManualVerificationDialogFragment fragment = new ManualVerificationDialogFragment();
        fragment.requestCode = requestCode;
        fragment.setCancelable(false);
        fragment.subHeaderResourceId = subHeaderResourceId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View v = inflator.inflate(R.layout.dialog_manual_verification, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IngoTextView subHeader = (IngoTextView) view.findViewById(R.id.dialog_manual_verification_sub_header);
        // The id is resolved with getString, so it must name a string resource; an id that is not
        // one, such as 0, makes getString throw instead of showing text.
        subHeader.setText(this.getString(subHeaderResourceId));

        no = (IngoTextView) view.findViewById(R.id.dialog_manual_verification_no);
        yes = (IngoTextView) view.findViewById(R.id.dialog_manual_verification_yes);

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                callback.onDismiss(requestCode, false);
                dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                callback.onDismiss(requestCode, true);
                dismiss();
            }
        });

    }
}
