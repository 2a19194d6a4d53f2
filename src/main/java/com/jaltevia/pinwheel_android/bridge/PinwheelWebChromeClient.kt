/*
 * Answers a web page's permission request, granting video capture directly when the app already
 * holds the camera permission and otherwise routing the request through the hosting
 * PinwheelFragment. The fragment and activity are looked up from the WebView's context. When
 * Android says a rationale should be shown, a dialog explains the need first: OK hands the request
 * to the fragment, and No Thanks denies it.
 */
package com.jaltevia.pinwheel_android.bridge

import android.Manifest
import android.content.pm.PackageManager
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jaltevia.pinwheel_android.PinwheelFragment

/**
 * A WebView client which handles permissions. The only supported permission is for camera media during identity verification.
 *
 * @property webView The WebView instance.
 */
internal class PinwheelWebChromeClient(val webView: WebView) : WebChromeClient() {
    /**
     * Called when the web page requests permissions from the user.
     *
     * @param request The PermissionRequest representing the requested permissions.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        // If no fragment and activity can be resolved, the method returns without granting or
        // denying the request.
        val (fragment, activity) = HomerUtils.findFragmentAndActivity(webView.context) ?: return
        // Both casts throw ClassCastException if the found objects are not a PinwheelFragment and
        // a FragmentActivity.
        val pinwheelFragment = fragment as PinwheelFragment
        val fragmentActivity = activity as FragmentActivity
        when (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.CAMERA)) {
            PackageManager.PERMISSION_GRANTED -> {
                // Only RESOURCE_VIDEO_CAPTURE is granted, whatever other resources the page asked
                // for.
                request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
            }
            else -> {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        fragmentActivity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    val dialog = AlertDialog.Builder(fragmentActivity)
                        .setTitle("Camera Permission Required")
                        .setMessage("This app needs access to your camera for for identity verification. Without camera access, verification will not be completed.")
                        .setPositiveButton("OK") { dialog, which ->
                            // Request the permission
                            pinwheelFragment.requestWebkitCameraPermission(request)
                            dialog.dismiss()
                        }
                        .setNegativeButton("No Thanks") { dialog, which ->
                            request.deny()
                            dialog.dismiss()
                        }
                        .create()
                    dialog.show()
                } else {
                    // Request the permission
                    pinwheelFragment.requestWebkitCameraPermission(request)
                }
            }
        }
    }
}
