/*
 * Watches for a script-initiated window close and, when the closing window is the OAuth popup,
 * logs the close and asks the fragment to dismiss the popup.
 */
package io.torbetia.scribeupsdk.ui.merchant

import android.webkit.WebChromeClient
import android.webkit.WebView
import io.torbetia.scribeupsdk.util.TorbeTiaLog

/**
 * WebChromeClient for OAuth popup handling
 */
class OauthPopupChromeClient(
    private val thisApply: WebView,
    private val fragment: MerchantLoginFragment
) : WebChromeClient() {
    
    override fun onCloseWindow(window: WebView) {
        // Close requests from any other window are ignored.
        if (window == thisApply) {
            val data = fragment.data
            TorbeTiaLog.log(
                message = "OAuth popup closed via window.close(); re‑evaluating login state.",
                attributes = mapOf("evt_id" to "IXX_210"),
                jobId = data?.jobId
            )
            fragment.dismissOAuthPopup(true)
        }
    }
}
