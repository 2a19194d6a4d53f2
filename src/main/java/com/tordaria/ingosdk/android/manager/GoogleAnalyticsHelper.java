package com.tordaria.ingosdk.android.manager;

import android.app.Activity;

import com.tordaria.ingosdk.android.util.Logger;

/**
 * Reports the SDK's user events; no analytics service is linked in, so they are logged
 */
public class GoogleAnalyticsHelper {

	private static final Logger logger = new Logger(GoogleAnalyticsHelper.class);

	public void retakeCheckImage(Activity activity) {
		logger.debug("Event: retake check image in " + activity.getClass().getSimpleName());
	}

	public void declinedTermsAndConditions(Activity activity) {
		logger.debug("Event: declined terms and conditions in " + activity.getClass().getSimpleName());
	}
}
