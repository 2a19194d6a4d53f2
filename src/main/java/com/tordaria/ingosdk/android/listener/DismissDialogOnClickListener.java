/*
 * Click listener that reports the click to Embrace's view hooks, dismisses the given dialog and
 * then passes the same view to an optional follow-up listener.
 */
package com.tordaria.ingosdk.android.listener;

import android.app.Dialog;
import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class DismissDialogOnClickListener implements View.OnClickListener {
	public static interface FollowUpActionListener {
		public void onClick(View v);
	}
	
	private final Dialog dialog;
	private final FollowUpActionListener followUpActionListener;
	
	public DismissDialogOnClickListener(final Dialog dialog, final FollowUpActionListener followUpActionListener) {
		this.dialog = dialog;
		this.followUpActionListener = followUpActionListener;
	}

	@Override
	public void onClick(View v) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
		dialog.dismiss();
		// With a null follow-up listener, the click only dismisses the dialog.
		if (null != followUpActionListener) {
			followUpActionListener.onClick(v);
		}
	}
}
