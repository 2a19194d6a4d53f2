package com.tordaria.ingosdk.android.ui;

/**
 * Receives what the DocumentDetectorManager captures
 */
public interface DocumentDetectionCallback {

	void detectionError(Exception e);

	/**
	 * @param bytes the picture, JPEG encoded
	 */
	void documentCapture(byte[] bytes);
}
