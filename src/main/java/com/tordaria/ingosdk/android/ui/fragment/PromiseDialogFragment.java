/*
 * Presents a non-cancelable yes-or-no prompt and returns the choice as a boolean. newInstance sets
 * the request code and disables cancellation, so only the two buttons close the dialog.
 * onViewCreated looks up both buttons in the inflated layout. Yes reports true and no reports
 * false through the inherited callback, together with the request code, and each is followed by
 * dismiss.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class PromiseDialogFragment extends BooleanDialogFragment {
    IngoTextView yes;
    IngoTextView no;

    public static PromiseDialogFragment newInstance(int requestCode) {
        PromiseDialogFragment fragment = new PromiseDialogFragment();
        fragment.requestCode = requestCode;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View v = inflator.inflate(R.layout.dialog_promise, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yes = (IngoTextView) view.findViewById(R.id.dialog_promise_yes);
        no = (IngoTextView) view.findViewById(R.id.dialog_promise_no);

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // The callback is told before dismiss runs, so the receiver gets the answer while
                // this fragment is still attached.
                callback.onDismiss(requestCode, true);
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                callback.onDismiss(requestCode, false);
                dismiss();
            }
        });

    }
}
