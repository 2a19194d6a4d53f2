package com.tordaria.ingosdk.android;

import android.app.Activity;

import com.tordaria.ingosdk.android.ui.view.DeclineView;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Public entry of the SDK for the host app: the host's own decline view, and the results of the SDK's screens
 */
public class IngoSdkManager {

	private static final Logger logger = new Logger(IngoSdkManager.class);

	private static IngoSdkManager instance;

	private Class<? extends DeclineView> declineViewClass;

	public static IngoSdkManager getInstance() {
		if (instance == null) {
			instance = new IngoSdkManager();
		}
		return instance;
	}

	/**
	 * the host's DeclineView subclass shown in the declined dialog, or null for none
	 */
	public Class<? extends DeclineView> getDeclineViewClass() {
		return declineViewClass;
	}

	public void setDeclineViewClass(Class<? extends DeclineView> declineViewClass) {
		this.declineViewClass = declineViewClass;
	}

	/**
	 * Reports the result of an SDK screen: the screen finishes with resultCode, which the host receives for
	 * the request code it started the screen with
	 */
	public void ingoActivityResult(Activity activity, int requestCode, int resultCode) {
		logger.debug("Result " + resultCode + " for request " + requestCode);
		activity.setResult(resultCode);
	}
}
