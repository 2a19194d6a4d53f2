package com.tordaria.ingosdk.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Shows a message that only a button closes; each button dismisses the dialog and then runs its follow-up
 * (a null secondary action means no second button)
 */
public class ShowAttentionDialog {

	public static AlertDialog showAttentionDialog(Activity activity, Class<?> caller, String message, String dismissAction, DismissDialogOnClickListener.FollowUpActionListener dismissListener, String secondaryAction, DismissDialogOnClickListener.FollowUpActionListener secondaryListener) {
		new Logger(caller).debug("Attention: " + message);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.dialog_attention_title).setMessage(message).setCancelable(false).setPositiveButton(dismissAction, null);
		if (secondaryAction != null) {
			builder.setNegativeButton(secondaryAction, null);
		}
		AlertDialog dialog = builder.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DismissDialogOnClickListener(dialog, dismissListener));
		if (secondaryAction != null) {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new DismissDialogOnClickListener(dialog, secondaryListener));
		}
		return dialog;
	}
}
