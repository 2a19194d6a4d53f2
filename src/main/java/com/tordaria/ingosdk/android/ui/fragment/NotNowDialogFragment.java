/*
 * Shows a non-cancelable yes-or-no dialog whose message names a funding destination. onViewCreated
 * reads the name from the build-config overrides and falls back to a string resource when the
 * override is missing or empty. It formats the name into the sub-header. The no and yes controls
 * then report false or true with the request code to the inherited callback and close the dialog.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class NotNowDialogFragment extends BooleanDialogFragment{
	
	public static NotNowDialogFragment newInstance(int requestCode){
		NotNowDialogFragment fragment = new NotNowDialogFragment();
		fragment.requestCode = requestCode;
		fragment.setCancelable(false);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		View v = inflator.inflate(R.layout.dialog_not_now, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		//get the funding destination name
		String fundingDestinationName = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
		// Null and an empty string both fall back to the default; for example, an override of ""
		// yields the default name, while any non-empty override is used as is.
		if (fundingDestinationName == null || TextUtils.isEmpty(fundingDestinationName))
		{
			fundingDestinationName = getString(R.string.default_funding_destination_name);
		}
		
		//set the text
		TextView headerSubText = ((TextView)view.findViewById(R.id.dialog_not_now_text));
		// The name is the only format argument given to the sub-header string, so that resource
		// needs a matching placeholder.
		headerSubText.setText(String.format(getString(R.string.dialog_not_now_sub_header), fundingDestinationName));
		
		view.findViewById(R.id.dialog_leave_transaction_no).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				callback.onDismiss(requestCode, false);
				dismiss();
		}});
		
		view.findViewById(R.id.dialog_leave_transaction_yes).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				callback.onDismiss(requestCode, true);
				dismiss();
		}});
	}

}
