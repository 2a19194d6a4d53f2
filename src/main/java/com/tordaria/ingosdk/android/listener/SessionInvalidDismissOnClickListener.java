package com.tordaria.ingosdk.android.listener;

import android.app.Activity;
import android.view.View;

/**
 * Follow-up of the session-invalid dialog: the screen closes
 */
public final class SessionInvalidDismissOnClickListener implements DismissDialogOnClickListener.FollowUpActionListener {

	private final Activity activity;

	public SessionInvalidDismissOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
