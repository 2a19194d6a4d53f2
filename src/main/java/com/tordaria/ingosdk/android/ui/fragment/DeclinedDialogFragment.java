package com.tordaria.ingosdk.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.DeclineView;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.Logger;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.lang.reflect.Constructor;

/**
 * Dialog fragment to handle the interaction for the declined dialog
 */
public class DeclinedDialogFragment extends BooleanDialogFragment {

	private static final Logger logger = new Logger(DeclinedDialogFragment.class);
	
	IngoTextView close;
	
	IngoTextView details;

	IngoTextView declineMessage;
	
	TransactionData transactionData;
	
	/**
	 * Instantiates the custom class from IngoSdkManager or null if no class
	 * is found or there is an issue instantiating it
	 */
	private DeclineView getDeclineView() {
		// Returns null when no class is set or any step fails, and the dialog then keeps its
		// default content.
		if (IngoSdkManager.getInstance().getDeclineViewClass() != null) {	
			Class<?> clazz;
			try {
				clazz = Class.forName(IngoSdkManager.getInstance().getDeclineViewClass().getName());
			} catch (ClassNotFoundException e) {
				logger.error("Could Not Find Custom Decline View", e);
				return null;
			}
				
			Constructor<?> constructor;
			try {
				// The custom class needs a public constructor taking exactly one Context.
				constructor = clazz.getConstructor(new Class[] {Context.class});
			} catch (NoSuchMethodException e) {
				logger.error("Could not find constructor for custom class", e);
				return null;
			}

			// instantiate the class
			try {
				// Any failure here, including a class that is not a DeclineView, is logged and
				// turns into null.
				return (DeclineView) constructor.newInstance(new Object[] {getActivity()});
			} catch (Exception e) {
				logger.error("Error instantiating view", e);
				return null;
			}
		}
		
		return null;
	}

	/**
	 * transactionData may be null. The message and status checks below guard against that.
	 */
	public static DeclinedDialogFragment newInstance(int requestCode, TransactionData transactionData) {
		DeclinedDialogFragment fragment = new DeclinedDialogFragment();
		
		fragment.requestCode = requestCode;
		fragment.transactionData = transactionData;
		fragment.setCancelable(false);

		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// inflate the given view
		View rootView = inflater.inflate(R.layout.dialog_declined, container, false);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		String destinationName = getString(R.string.default_funding_destination_name );		
		String destinationNameOverride = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
		// The build override replaces the default name only when it is non-empty.
		if(destinationNameOverride != null && !TextUtils.isEmpty(destinationNameOverride)) {
			destinationName = destinationNameOverride;
		}
		
        ((TextView)view.findViewById(R.id.dialog_declined_header)).setText(String.format(getString(R.string.dialog_declined_header),destinationName));
		
		close = (IngoTextView) view.findViewById(R.id.dialog_declined_close);
		details = (IngoTextView) view.findViewById(R.id.dialog_declined_details);
		declineMessage = (IngoTextView) view.findViewById(R.id.dialog_declined_message);
		
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				// Close reports false and details reports true. Both report before dismissing.
				callback.onDismiss(requestCode, false);
				dismiss();
			}
		});
		
		details.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				callback.onDismiss(requestCode, true);
				dismiss();
			}
		});
		
		// The message is replaced only when a non-empty decline reason exists. Otherwise the
		// layout's default text stays.
		if(transactionData != null && (transactionData.declineReasonMessage != null && transactionData.declineReasonMessage.length() > 0))
		{
			declineMessage.setText(transactionData.declineReasonMessage);
		}
		
		// if a decline view was set, add it to the frame layout
		DeclineView declineView = getDeclineView();
		if (declineView != null) {
			FrameLayout layout = (FrameLayout) view.findViewById(R.id.dialog_declined_custom_view);
			// Clears whatever the layout put in the frame, so only the custom view shows.
			layout.removeAllViews();
			layout.addView(declineView);
		}
		
		// hide the custom view for processing status 1016
		if(transactionData != null && transactionData.processingStatus == 1016) {
			// For processing status 1016 the custom view area is hidden but keeps its space.
			view.findViewById(R.id.dialog_declined_custom_view).setVisibility(View.INVISIBLE);
		}
	}

}
