/*
 * Asks the user whether to leave a transaction and reports the answer as a boolean. newInstance
 * records the request code and makes the dialog non-cancelable, so closing it takes one of the two
 * buttons. onViewCreated finds both buttons in the inflated layout. Each button's listener passes
 * the request code and its answer to the inherited callback before dismissing.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class LeaveTransactionDialogFragment extends BooleanDialogFragment {
    IngoTextView yes;
    IngoTextView no;

    public static LeaveTransactionDialogFragment newInstance(int requestCode) {
        LeaveTransactionDialogFragment fragment = new LeaveTransactionDialogFragment();
        fragment.requestCode = requestCode;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View v = inflator.inflate(R.layout.dialog_leave_transaction, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        yes = (IngoTextView) view.findViewById(R.id.dialog_leave_transaction_yes);
        no = (IngoTextView) view.findViewById(R.id.dialog_leave_transaction_no);

        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // Yes maps to true, so the receiver sees true when the user chose to leave.
                callback.onDismiss(requestCode, true);
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                // No maps to false; the callback runs for this answer too, so either button
                // delivers a result.
                callback.onDismiss(requestCode, false);
                dismiss();
            }
        });
    }
}
