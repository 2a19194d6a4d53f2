/*
 * Receives string messages posted by page JavaScript and parses each one once. Every message fans
 * out to two tasks run through HomerUtils.runOnWebView. The listener and handlers are fixed at
 * construction, while webView is assigned later and read again on every message.
 */
package com.jaltevia.pinwheel_android.bridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jaltevia.pinwheel_android.PinwheelEventListener

internal class JsBridge(
    val listener: PinwheelEventListener?,
    val edgeEventHandler: EdgeEventHandler,
    val downloadEventHandler: DownloadHelper,
    val homerEventHandler: HomerController
) {
    var webView: WebView? = null
    val gson = Gson()

    @JavascriptInterface
    fun onLinkMessage(message: String) {
        val messageObject = gson.fromJson(message, JsonObject::class.java)
        // type must be present as a string. eventName may be absent, in which case null is passed
        // on and neither task's event switch matches it.
        val type = messageObject.get("type").asString
        val name = messageObject.get("eventName")?.asString

        HomerUtils.runOnWebView(webView, true, EventDispatchTask(messageObject, this, type, name))
        HomerUtils.runOnWebView(webView, false, InternalCommTask(messageObject, this, type, name))
    }
}
