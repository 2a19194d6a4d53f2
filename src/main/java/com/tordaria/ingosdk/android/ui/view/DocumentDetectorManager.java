package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.tordaria.ingosdk.android.ui.DocumentDetectionCallback;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity.FlashState;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.IOException;

/**
 * The camera preview: opens the device camera, shows its preview and hands the picture taken (JPEG) to the
 * detection callback; errors go to the callback's detectionError
 */
public class DocumentDetectorManager extends FrameLayout implements SurfaceHolder.Callback {

	private static final Logger logger = new Logger(DocumentDetectorManager.class);

	private final SurfaceView preview;

	private Camera camera;

	private DocumentDetectionCallback detectionCallback;

	public DocumentDetectorManager(Context context) {
		super(context);
		preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		addView(preview);
	}

	public void setDetectionCallback(DocumentDetectionCallback detectionCallback) {
		this.detectionCallback = detectionCallback;
	}

	public void startCamera(FlashState flashState) {
		try {
			if (camera == null) {
				camera = Camera.open();
			}
			setFlashMode(flashState);
			if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
				startPreview();
			}
		} catch (Exception e) {
			logger.error("Error starting camera", e);
			if (detectionCallback != null) {
				detectionCallback.detectionError(e);
			}
		}
	}

	private void startPreview() throws IOException {
		camera.setPreviewDisplay(preview.getHolder());
		camera.startPreview();
	}

	public void setFlashMode(FlashState flashState) {
		if (camera == null) {
			return;
		}
		String mode = flashState == FlashState.ON ? Camera.Parameters.FLASH_MODE_ON
			: flashState == FlashState.OFF ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	public void takePicture() {
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				if (detectionCallback != null) {
					detectionCallback.documentCapture(data);
				}
			}
		});
	}

	/**
	 * stops watching the preview frames
	 */
	public void stopDetection() {
		if (camera != null) {
			camera.setPreviewCallback(null);
		}
	}

	public void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void clean() {
		stopCamera();
		detectionCallback = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				startPreview();
			} catch (IOException e) {
				logger.error("Error starting preview", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
