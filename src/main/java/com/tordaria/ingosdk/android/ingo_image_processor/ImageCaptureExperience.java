package com.tordaria.ingosdk.android.ingo_image_processor;

import android.app.Activity;

import java.util.Map;

/**
 * A capture of document images that the host registers with the InstanceManager; the picture comes back to the
 * starting activity's onActivityResult under getPictureDataIntentKey()
 */
public abstract class ImageCaptureExperience {

	public abstract String getPictureDataIntentKey();

	public abstract void startImageCapture(Activity activity, int requestCode, Map<String, Object> params);
}
