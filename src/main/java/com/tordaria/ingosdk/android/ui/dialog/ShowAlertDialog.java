package com.tordaria.ingosdk.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tordaria.ingosdk.android.util.Logger;

/**
 * Shows an alert with a title, a message and up to three buttons (a button id of -1 means no such button)
 */
public class ShowAlertDialog {

	public static AlertDialog showAlertDialog(Context context, Class<?> caller, int titleId, int messageId, int positiveId, DialogInterface.OnClickListener positiveListener, int negativeId, DialogInterface.OnClickListener negativeListener) {
		return showAlertDialog(context, caller, context.getString(titleId), context.getString(messageId), positiveId, positiveListener, negativeId, negativeListener, -1, null);
	}

	public static AlertDialog showAlertDialog(Context context, Class<?> caller, String title, String message, int positiveId, DialogInterface.OnClickListener positiveListener, int negativeId, DialogInterface.OnClickListener negativeListener, int neutralId, DialogInterface.OnClickListener neutralListener) {
		new Logger(caller).debug("Alert: " + title);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positiveId, positiveListener);
		if (negativeId != -1) {
			builder.setNegativeButton(negativeId, negativeListener);
		}
		if (neutralId != -1) {
			builder.setNeutralButton(neutralId, neutralListener);
		}
		return builder.show();
	}
}
