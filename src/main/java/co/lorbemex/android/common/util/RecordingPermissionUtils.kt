/*
 * Keeps recording-related state in the private internal_data preferences file. This covers the
 * menu id, reason, permission status and message-shown flag. The file is separate from the PSA
 * config file, even though both use the menu_id and voice_mail_reason keys.
 */
package co.lorbemex.android.common.util

import android.content.Context
import android.content.SharedPreferences

class RecordingPermissionUtils {
  companion object {
    fun saveMenuIdAndReason(menuId: Int, reason: String?, context: Context) {
      getRecordingPreferences(context).edit()
        .putInt("menu_id", menuId)
        .putString("voice_mail_reason", reason)
        .apply()
    }

    /**
     * Removes only these four keys, leaving any other entries in the shared internal_data file
     * untouched.
     */
    fun clearRecordingData(context: Context) {
      getRecordingPreferences(context).edit()
        .remove("menu_id")
        .remove("voice_mail_reason")
        .remove("recording_permission_status")
        .remove("recording_message_status")
        .apply()
    }

    fun saveRecordingPermissionStatus(recordingPermission: String, context: Context) {
      getRecordingPreferences(context).edit()
        .putString("recording_permission_status", recordingPermission)
        .apply()
    }

    fun getRecordingPreferences(context: Context): SharedPreferences {
      return context.getSharedPreferences(
        "co.lorbemex.android.preferences.app.internal_data",
        Context.MODE_PRIVATE
      )
    }

    /**
     * A missing key and a stored empty string both come back as recording_permission_not_asked, so
     * the result is never empty or null.
     */
    fun getRecordingPermissionStatus(context: Context): String {
      return getRecordingPreferences(context).getString(
        "recording_permission_status",
        "recording_permission_not_asked"
      ).takeIf { !it.isNullOrEmpty() } ?: "recording_permission_not_asked"
    }

    fun markRecordingMessageShown(context: Context) {
      getRecordingPreferences(context).edit()
        .putBoolean("recording_message_status", true)
        .apply()
    }
  }
}
