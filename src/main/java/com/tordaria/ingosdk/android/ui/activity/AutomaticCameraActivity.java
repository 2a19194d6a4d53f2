/*
 * Runs a full-screen camera screen that captures one photo (a check side, an ID side, a void check
 * or a selfie), shows it for review and saves it to a file through FilesUtil. The picture type
 * arrives as an intent extra and decides the overlay text, the cancel behaviour and the save
 * target. onResume rebuilds the DocumentDetectorManager preview and starts the camera while
 * isTakingPicture is true; the manager reports back through documentCapture or detectionError.
 * After a capture the Use button finishes with RESULT_OK, and Redo clears the preview and restarts
 * the camera. Flash and capture-mode choices are persisted in AppPrefs as enum ordinals.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.DocumentDetectionCallback;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.view.DocumentDetectorManager;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;

import java.io.ByteArrayOutputStream;

public class AutomaticCameraActivity extends TransactionActivity implements DocumentDetectionCallback {

	private static final Logger logger = new Logger(AutomaticCameraActivity.class);
	
	/**
	 * Values for the picture-type intent extra; any other value, including the missing-extra
	 * default of -1, makes initOnCreate throw.
	 */
	public static final int PICTURE_FRONT_OF_CHECK = 0;
	public static final int PICTURE_BACK_OF_CHECK = 1;
	public static final int PICTURE_FRONT_OF_ID = 2;
	public static final int PICTURE_BACK_OF_ID = 3;
	public static final int PICTURE_VOID = 4;
	public static final int PICTURE_SELF = 5;

	private Activity act;
	private Context ctx;
	private FrameLayout previewFrameLayout;
	private ImageView cancel;
	private TextView use;
	private TextView redo;
	private View shutter;
	private ImageView image;
	private ImageView flashControl;
	private ImageView modeControl;
	private RelativeLayout header;
	private RelativeLayout footer;

	private byte[] cameraBytes;
	private Bitmap previewBitmap;

	private int pictureType;

	/**
	 * Starts true so the first onResume opens the camera; documentCapture clears it so a resume
	 * during review keeps the captured preview instead of restarting capture.
	 */
	private boolean isTakingPicture = true;

	/**
	 * Set on the first accepted Use tap so that repeated taps cannot recycle the bitmap or finish
	 * twice.
	 */
	private boolean useClicked;

	private Camera camera;

	private CameraState cameraState = CameraState.AUTO;
	
	private FlashState flashState = FlashState.AUTO;
	
	private DocumentDetectorManager documentDetectorManager;

	/**
	 * The click listeners below dereference the view fields, so gatherViews must already have
	 * filled them before this runs.
	 */
	@Override
	protected void initOnCreate(Bundle savedInstanceState) {
		ctx = this;
		act = this;

		// remove the title bar on this activity
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();

		// load the main UI for this activity
		setContentView(R.layout.activity_automatic_camera);

		// get a reference to the FrameLayout so the document detector view
		// can be added to it in onResume
		previewFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);

		((TextView) findViewById(R.id.activity_camera_void_text)).setVisibility(View.GONE);

		pictureType = getIntent().getIntExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", -1);
		switch (pictureType) {
		case PICTURE_FRONT_OF_CHECK:
		case PICTURE_BACK_OF_CHECK:
		case PICTURE_FRONT_OF_ID:
		case PICTURE_BACK_OF_ID:
		case PICTURE_SELF:
			break;
		case PICTURE_VOID:
			// The void label is sized at 58 times the screen density, so a density of 2 gives 116.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView voidCheckTextView = (TextView) findViewById(R.id.activity_camera_void_text);
					voidCheckTextView.setTextSize(58 * ctx.getResources().getDisplayMetrics().density);
					findViewById(R.id.activity_camera_void_text).setVisibility(View.VISIBLE);
				}
			});
			break;
		default:
			throw new RuntimeException("Unknown Picture Type");
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On ID and selfie screens, cancelling goes through a confirmation dialog; other
				// screens cancel at once.
				if ("CANCEL_ON_KYC".equals(getCancellingWhere())) {
					showCancelDialog();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		shutter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				documentDetectorManager.takePicture();
			}
		});

		flashControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFlashIconClicked();
				// The flash state is advanced first, so the ordinal stored and the mode sent to
				// the preview are the new state, not the one that was tapped.
				AppPrefs.getInstance();
				AppPrefs.setFlashSetting(flashState.ordinal());
				documentDetectorManager.setFlashMode(flashState);
			}
		});
		
		modeControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});

		redo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reporting failures are only logged so that they never block the retake.
				try {
					InstanceManager.getGoogleAnalyticsHelper().retakeCheckImage(AutomaticCameraActivity.this);
				} catch (Exception e) {
					logger.error("Error reporting event");
				}
				previewFrameLayout.setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(null);
				if (previewBitmap != null && !previewBitmap.isRecycled()) {
					previewBitmap.recycle();
				}
				previewBitmap = null;
				flashControl.setVisibility(View.VISIBLE);
				// isAutoCaptureEnabled returns false, so this branch always hides the mode
				// control.
				if (isAutoCaptureEnabled()) {
					modeControl.setVisibility(View.VISIBLE);
				} else {
					modeControl.setVisibility(View.GONE);
				}
				redo.setVisibility(View.INVISIBLE);
				use.setVisibility(View.INVISIBLE);
				System.gc();
				// Resetting this flag lets a later onResume restart the camera as well.
				isTakingPicture = true;
				startCamera();
			}
		});
		
		use.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!useClicked) {
					// The result is only delivered while isSessionValid holds; otherwise the tap
					// does nothing and useClicked stays false.
					if (isSessionValid()) {
						useClicked = !useClicked;
						image.setImageBitmap(null);
						if (previewBitmap != null) {
							previewBitmap.recycle();
						}
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		});

		// get information from storage about the default photo capture state on
		// this device
		flashState = getStoredFlashState();
		switch (flashState) {
		case AUTO:
			flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto_white_36dp));
			break;
		case OFF:
			flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off_white_36dp));
			break;
		case ON:
			flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on_white_36dp));
			break;
		default:
			break;
		}

		cameraState = getStoredCameraState();
		
		// The stored capture state is read but then replaced, so this activity always runs in
		// MANUAL mode with the mode control hidden.
		modeControl.setVisibility(View.GONE);
		cameraState = CameraState.MANUAL;

		// The header fades from black at its top to transparent at its bottom, and the footer from
		// transparent at its top to black at its bottom, darkening the screen edges around the
		// preview.
		header.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0x00000000, 0xFF000000 }));
		footer.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0xFF000000 }));
	}
	
	@Override
	protected void applyBranding() {
		super.applyBranding();
	}

	@Override
	protected void gatherViews() {
		cancel = (ImageView) findViewById(R.id.activity_camera_cancel);
		use = (TextView) findViewById(R.id.activity_camera_use);
		redo = (TextView) findViewById(R.id.activity_camera_redo);
		image = (ImageView) findViewById(R.id.activity_camera_image);
		flashControl = (ImageView) findViewById(R.id.activity_camera_flash);
		modeControl = (ImageView) findViewById(R.id.activity_camera_mode);
		shutter = findViewById(R.id.activity_camera_shutter);
		header = (RelativeLayout) findViewById(R.id.activity_camera_header);
		footer = (RelativeLayout) findViewById(R.id.activity_camera_footer);
	}
	
	/**
	 * Only the MANUAL ordinal (1) maps to MANUAL; any other stored value, including OFF (2),
	 * yields AUTO.
	 */
	private CameraState getStoredCameraState() {
		AppPrefs.getInstance();

		CameraState flashState;
		if (AppPrefs.getAutoCaptureSetting() == CameraState.MANUAL.ordinal()) {
			flashState = CameraState.MANUAL;
		}
		else
			flashState = CameraState.AUTO;

		return flashState;
	}

	/**
	 * Maps the stored ordinal back to a FlashState: 1 gives ON and 2 gives OFF, while 0 or any
	 * unknown value such as 7 gives AUTO.
	 */
	public FlashState getStoredFlashState() {
		AppPrefs.getInstance();

		int flashSetting = AppPrefs.getFlashSetting();
		FlashState flashState;
		if (flashSetting == FlashState.OFF.ordinal()) {
			flashState = FlashState.OFF;
		} else if (flashSetting == FlashState.ON.ordinal()) {
			flashState = FlashState.ON;
		} else {
			flashState = FlashState.AUTO;
		}

		return flashState;
	}

	/**
	 * Any non-zero orientation extra counts as portrait; a missing extra defaults to 0 and so to
	 * false.
	 */
	private boolean isPortrait() {
		int orientation = getIntent().getIntExtra("com.tordaria.ingosdk.android.extra.orientation", 0);
		return orientation != 0;
	}

	private boolean isAutoCaptureEnabled() {
		return false;
	}
		
	/**
	 * ID sides and the selfie map to CANCEL_ON_KYC, the void check to CANCEL_ON_FRANKING, and the
	 * check sides to CANCEL_BEFORE_CHECK. Both the cancel button and onBackPressed branch on this
	 * value.
	 */
	@Override
	public String getCancellingWhere() {
		return (pictureType == PICTURE_BACK_OF_ID || pictureType == PICTURE_FRONT_OF_ID || pictureType == PICTURE_SELF) ?
				"CANCEL_ON_KYC" :
					(pictureType == PICTURE_VOID) ?
						"CANCEL_ON_FRANKING" :
							"CANCEL_BEFORE_CHECK";
	}
	
	/**
	 * Cycles the flash OFF to ON to AUTO to OFF and swaps the icon to match the new state.
	 */
	private void onFlashIconClicked() {
		switch (flashState) {
		case OFF:
			flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on_white_36dp));
			flashState = FlashState.ON;
			break;
		case ON:
			flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto_white_36dp));
			flashState = FlashState.AUTO;
			break;
		case AUTO:
			flashControl.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off_white_36dp));
			flashState = FlashState.OFF;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Persists MANUAL as the capture setting, registers this activity for detection callbacks and
	 * opens the preview with the current flash mode. documentDetectorManager must already exist,
	 * which onResume ensures before calling this.
	 */
	private void startCamera() {
		cameraState = CameraState.MANUAL;
		AppPrefs.getInstance();
		AppPrefs.setAutoCaptureSetting(cameraState.ordinal());
		
		documentDetectorManager.setDetectionCallback(this);
		documentDetectorManager.startCamera(flashState);
		
		shutter.setVisibility(View.VISIBLE);
		Drawable autoOffDrawable = getResources().getDrawable(R.drawable.ic_auto_off);
        autoOffDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		modeControl.setImageDrawable(autoOffDrawable);
	}
	
	/**
	 * With changeDefault true, the stored capture setting becomes OFF; onStop passes false so that
	 * stopping never changes the saved default.
	 */
	private void stopCamera(boolean changeDefault) {
		if (changeDefault) {
			cameraState = CameraState.OFF;
			AppPrefs.getInstance();
			AppPrefs.setAutoCaptureSetting(cameraState.ordinal());
		}

		// The callback is detached before stopping so that no late capture reaches this activity.
		documentDetectorManager.setDetectionCallback(null);
		documentDetectorManager.stopCamera();
		shutter.setVisibility(View.INVISIBLE);
		System.gc();
	}
	
	private void stopDetection(boolean changeDefault) {
		if (changeDefault) {
			cameraState = CameraState.OFF;
			AppPrefs.getInstance();
			AppPrefs.setAutoCaptureSetting(cameraState.ordinal());
		}
		
		// Unlike stopCamera, this tolerates a manager that onResume never created.
		if (documentDetectorManager != null) {
			documentDetectorManager.stopDetection();
		}
		if (documentDetectorManager != null) {
			documentDetectorManager.setDetectionCallback(null);
		}
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// On KYC screens the back key is ignored, so the user can only leave through the cancel
		// dialog or a finished capture.
		if (!"CANCEL_ON_KYC".equals(getCancellingWhere())) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		
		if (documentDetectorManager != null) {
			documentDetectorManager.clean();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new manager is created on every resume and replaces any previous preview view in the
		// frame.
		documentDetectorManager = new DocumentDetectorManager(this);
		previewFrameLayout.removeAllViews();
		previewFrameLayout.addView(documentDetectorManager);
		
		if (isTakingPicture) {
			startCamera();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops whichever pipeline matches cameraState; since initOnCreate forces MANUAL, this
		// normally releases the camera.
		if (cameraState == CameraState.AUTO) {
			stopDetection(false);
		}
		else if (cameraState == CameraState.MANUAL) {
			stopCamera(false);
		}
	}
	
	public enum CameraState {
		AUTO, MANUAL, OFF
	}
	
	/**
	 * The declaration order fixes the ordinals stored in AppPrefs: AUTO 0, ON 1, OFF 2. Reordering
	 * would change how saved settings are read back.
	 */
	public enum FlashState {
		AUTO, ON, OFF
	}

	@Override
	public void detectionError(Exception e) {
		e.printStackTrace();
		// The toast uses the application context because the activity is already finishing.
		finish();
		Toast.makeText(getApplicationContext(), "Detection Error!", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void documentCapture(byte[] bytes) {
		// Capture is stopped before the image is processed so that no second frame arrives during
		// review.
		if (cameraState == CameraState.AUTO) {
			documentDetectorManager.stopDetection();
		}
		else {
			documentDetectorManager.stopCamera();
			shutter.setVisibility(View.GONE);
		}

		previewFrameLayout.setVisibility(View.INVISIBLE);

		cameraBytes = bytes;
		previewBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		logger.debug("Captured Bitmap Size w" + previewBitmap.getWidth() + " x h" + previewBitmap.getHeight());

		// Maps the EXIF orientation tag to degrees: 6 gives 90, 8 gives 270, 3 gives 180, and any
		// other value or a missing tag leaves 0. A failed EXIF read is only logged, and rot then
		// falls back to 0 if the tag is absent.
		int rot = 0;
		com.android.mms.exif.ExifInterface exif = new com.android.mms.exif.ExifInterface();
		try {
			exif.readExif(cameraBytes);
		} catch (Exception e) {
			logger.error("IOException reading EXIF", e);
		}
		Integer orientation = exif.getTagIntValue(com.android.mms.exif.ExifInterface.TAG_ORIENTATION);
		if (orientation != null) {
			if (orientation.intValue() == 6) {
				rot = 90;
			} else if (orientation.intValue() == 8) {
				rot = 270;
			} else if (orientation.intValue() == 3) {
				rot = 180;
			}
			logger.debug("EXIF " + rot + " " + orientation);
		} else {
			logger.debug("EXIF NULL");
		}

		// Only the selfie is rotated; other types are shown and saved exactly as the camera
		// delivered them.
		if(pictureType == PICTURE_SELF ) {
			((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);
			Matrix imageMatrix= new Matrix();
			// The bitmap is rotated about its centre and then mirrored horizontally by scaling x
			// by -1. createBitmap places the transformed bounds in a new bitmap, so for rot 90 a
			// 640x480 capture becomes 480x640.
			imageMatrix.postRotate(rot ,
					previewBitmap.getWidth()/2,
					previewBitmap.getHeight()/2);
			imageMatrix.postScale(-1, 1);
			Bitmap previewBitmapRotated = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(),
					previewBitmap.getHeight(), imageMatrix, true);
			// The unrotated source is recycled once the rotated copy exists, so it is not held in
			// memory during review.
			previewBitmap.recycle();
			previewBitmap = null;
			((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmapRotated);
				
			if(!previewBitmapRotated.isRecycled()){
				// The saved bytes become the rotated, mirrored image re-encoded as JPEG at quality
				// 100, replacing the original camera bytes.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				previewBitmapRotated.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				cameraBytes = stream.toByteArray();
			}
		}
		else{
			((ImageView) findViewById(R.id.activity_camera_image)).setImageBitmap(previewBitmap);
		}

		findViewById(R.id.activity_camera_image).setVisibility(View.VISIBLE);

		final boolean success;
		// Each type writes to its own file through FilesUtil; an unknown type counts as a failed
		// save.
		switch (pictureType) {
		case PICTURE_FRONT_OF_CHECK:
			success = FilesUtil.writeFrontCheckBytes(this, cameraBytes);
			break;
		case PICTURE_BACK_OF_CHECK:
			success = FilesUtil.writeBackCheckBytes(this, cameraBytes);
			break;
		case PICTURE_FRONT_OF_ID:
			success = FilesUtil.writeFrontIdBytes(this, cameraBytes);
			break;
		case PICTURE_BACK_OF_ID:
			success = FilesUtil.writeBackIdBytes(this, cameraBytes);
			break;
		case PICTURE_SELF:
			// the selfie is not written to a file here
			success = true;
			break;
		case PICTURE_VOID:
			success = FilesUtil.writeVoidBytes(this, cameraBytes);
			break;
		default:
			success = false;
			break;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				use.setVisibility(View.VISIBLE);
				redo.setVisibility(View.VISIBLE);
				flashControl.setVisibility(View.GONE);
				modeControl.setVisibility(View.GONE);
				// On a failed write the dialog's action clicks Redo, returning the user to the
				// camera for another attempt.
				if (!success) {
					ShowAttentionDialog.showAttentionDialog(AutomaticCameraActivity.this,
							AutomaticCameraActivity.class,
							"Could not save photo. Please check space available on the device",
							ctx.getString(R.string.dialog_attention_dismiss_action),
							new DismissDialogOnClickListener.FollowUpActionListener() {
								@Override
								public void onClick(View v) {
									redo.performClick(); // back to the camera
								}
							}, null, null);
					logger.error("Error saving photo!!!");
				}
			}
		});

		logger.debug("onPictureTaken - jpeg");
		// Cleared only after the save is handled so that a later onResume keeps showing the review
		// instead of reopening the camera.
		isTakingPicture = false;
	}
}
