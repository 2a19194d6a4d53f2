package com.dalratix.docv.capturesdk.feature.orchestrator

import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.dalratix.docv.capturesdk.models.StartSessionModel

/**
 * A helper class to handle the result of a camera permission request.
 *
 * This class centralizes the logic for what to do after the user either grants or denies
 * the camera permission, including showing a toast message if it was denied.
 *
 * @param context The context used to show Toasts.
 * @param launchCamera A lambda function to execute the camera launch logic on success.
 * @param requestPermissionLauncher The launcher used to make the permission request.
 * @param startSessionModel The session model containing configuration for toast messages.
 */
class CameraPermissionHandler(
    val context: Context,
    val launchCamera: () -> Unit,
    val requestPermissionLauncher: ActivityResultLauncher<String>,
    private val startSessionModel: StartSessionModel?
) {

    /**
     * Handles the result of the permission request.
     *
     * If permission is granted, it executes `launchCamera`. If denied, it shows a toast.
     *
     * @param granted True if the permission was granted, false otherwise.
     */
    fun onPermissionResult(granted: Boolean) {
        if (granted) {
            launchCamera()
        } else {
            // Any failure while building or showing the toast is swallowed, so a denial never
            // throws back to the caller.
            try {
                // Use a safe call to avoid crashes if startSessionModel is null.
                val errorMessage = startSessionModel?.globalConfig?.errorLabels?.cameraPermission
                // errorMessage is null here whenever the model or any label along the chain is
                // absent.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
            } catch (e: Throwable) {
                // Failures while showing the toast are ignored.
            }
        }
    }
}
