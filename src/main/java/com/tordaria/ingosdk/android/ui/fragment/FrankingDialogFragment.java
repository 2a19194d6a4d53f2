package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Dialog fragment to handle the interaction for the franking pop up, which optionally launches camera 
 */
public class FrankingDialogFragment extends BooleanDialogFragment {

	/**
	 * Request code for the camera activity. It is separate from the dialog's own requestCode,
	 * which is reported to the callback.
	 */
	private static final int REQUEST_VOID = 1;
	
	IngoTextView yes;
	
	IngoTextView no;
	
	private boolean imageTaken;
	
	public static FrankingDialogFragment newInstance(int requestCode) {
		FrankingDialogFragment fragment = new FrankingDialogFragment();
		
		fragment.requestCode = requestCode;
		fragment.setCancelable(false);

		return fragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == REQUEST_VOID) {
			if (resultCode == Activity.RESULT_OK) {
				// Uses this.requestCode, the dialog's code, because the parameter of the same name
				// holds the camera's code.
				this.callback.onDismiss(this.requestCode, true);
				this.dismiss();
			} else {
				// reset the image taken back to false so a picture could be retaken
				imageTaken = false;
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// inflate the given view
		View rootView = inflater.inflate(R.layout.dialog_franking, container, false);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
				
		String destinationName = getString(R.string.default_funding_destination_name );
		String destinationOverride = InstanceManager.getBuildConfigs().getOverrideString("FUNDING_DESTINATION_NAME");
		if(destinationOverride != null && !TextUtils.isEmpty(destinationOverride)) {
			destinationName = destinationOverride;
		}
		
        ((TextView)view.findViewById(R.id.dialog_franking_text)).setText(String.format(getString(R.string.dialog_franking_approved), destinationName));
		
		no = (IngoTextView) view.findViewById(R.id.dialog_franking_no);
		yes = (IngoTextView) view.findViewById(R.id.dialog_franking_yes);
		
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				// No reports false and closes without opening the camera.
				callback.onDismiss(requestCode, false);
				dismiss();
			}
		});
		
		yes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				// on yes, launch camera activity
				Intent intent = new Intent(getActivity(), AutomaticCameraActivity.class);
				
				// picture type for the camera
				intent.putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 4);
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult. Only RESULT_OK reports true and closes the dialog.
				startActivityForResult(intent, REQUEST_VOID); 
			}
		});

	}
	
}
