/*
 * Checks and requests runtime permission sets that vary by Android version. Camera features also
 * need READ_EXTERNAL_STORAGE on API 28 and below, and recording also needs BLUETOOTH_CONNECT from
 * API 31. The has* checks funnel into areAllPermissionsGranted. The request* methods hand the same
 * version-dependent lists to Fragment.requestPermissions, whose results come back to the fragment
 * under the given request code.
 */
package co.lorbemex.android.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object PermissionUtil {
  fun hasCameraPermissions(context: FragmentActivity): Boolean {
    // SDK_INT > 28 means API 29 and up, where only CAMERA is checked; on 28 or lower
    // READ_EXTERNAL_STORAGE must also be granted.
    val permissions = if (Build.VERSION.SDK_INT > 28)
      listOf(Manifest.permission.CAMERA)
    else
      listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

    return areAllPermissionsGranted(context, permissions)
  }

  fun hasCameraAndAudioPermissions(context: FragmentActivity): Boolean {
    val permissions = if (Build.VERSION.SDK_INT > 28)
      listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    else
      listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)

    return areAllPermissionsGranted(context, permissions)
  }

  fun hasRecordingPermissions(context: Context?): Boolean {
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
      listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
    else
      listOf(Manifest.permission.RECORD_AUDIO)

    // A null context yields false rather than a crash, so callers without a context treat
    // recording as not permitted.
    return context?.let {
      areAllPermissionsGranted(it, permissions)
    } ?: false
  }

  /**
   * The microphone alone; BLUETOOTH_CONNECT is not needed to talk.
   */
  fun hasAudioPermission(context: Context): Boolean =
    areAllPermissionsGranted(context, listOf(Manifest.permission.RECORD_AUDIO))

  // Below api version 33 there is no notification permission to ask for, so return true.
  fun hasNotificationPermission(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      areAllPermissionsGranted(context, listOf(Manifest.permission.POST_NOTIFICATIONS))
    } else {
      true
    }
  }

  fun areAllPermissionsGranted(
    context: Context,
    permissions: List<String>
  ): Boolean {
    // Stops at the first permission not granted; an empty list returns true.
    for (p in permissions) {
      val result = ContextCompat.checkSelfPermission(context, p)
      if (result != PackageManager.PERMISSION_GRANTED) {
        return false
      }
    }
    return true
  }

  fun requestCameraAndAudioPermissions(fragment: Fragment) {
    val permissions = if (Build.VERSION.SDK_INT > 28)
      listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    else
      listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

    // Request code 4 is fixed here, so the fragment's result handler has to match on that value to
    // see this answer.
    fragment.requestPermissions(
      permissions.toTypedArray(),
      4)
  }

  /**
   * Unlike the camera requests, this one lets the caller choose the request code.
   */
  fun requestRecordingPermissions(fragment: Fragment, requestCode: Int) {
    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
      listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
    else
      listOf(Manifest.permission.RECORD_AUDIO)

    fragment.requestPermissions(
      permissions.toTypedArray(),
      requestCode)
  }

  fun requestCameraPermissions(fragment: Fragment) {
    val permissions = if (Build.VERSION.SDK_INT > 28)
      listOf(Manifest.permission.CAMERA)
    else
      listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

    fragment.requestPermissions(
      permissions.toTypedArray(),
      3
    )
  }
}
