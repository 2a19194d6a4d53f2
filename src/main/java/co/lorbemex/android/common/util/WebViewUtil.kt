package co.lorbemex.android.common.util

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.webkit.WebViewCompat
import co.lorbemex.android.R

object WebViewUtil {
  /**
   * Process-wide flag. The shown code never resets it, so the toast and close broadcast happen at
   * most once.
   */
  var sdkClosed = false

  /**
   * Whether a web page screen has loaded its page in this process; a new session clears it.
   */
  var isWebViewLoaded = false

  fun showErrorAndCloseSdk(context: Context) {
    if (!sdkClosed) {
      Toast.makeText(context, context.getString(R.string.ujet_error_web_view_message),
        Toast.LENGTH_LONG).show()
      LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("co.lorbemex.broadcast.close_sdk"))
      sdkClosed = true
    }
  }

  fun isWebViewUnavailable(context: Context): Boolean {
    // Null means no WebView provider package is currently available.
    return WebViewCompat.getCurrentWebViewPackage(context) == null
  }
}
