/*
 * Handles bridge messages that drive the SDK itself rather than the host app: internal UP messages
 * and URL download requests. Each eventName picks a payload class, decodes the payload with the
 * bridge's shared Gson and forwards it to one of three handlers held by JsBridge. These are the
 * edge handler (mostly through HomerUtils helpers), the Homer controller and the download helper.
 * Storage get, set and delete run on the IO dispatcher, while every other branch runs on whatever
 * thread invokes the task.
 */
package com.jaltevia.pinwheel_android.bridge

import com.google.gson.JsonObject
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeRequestPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeStorageDeletePayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeStorageGetPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeStorageSetPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeVisibilityPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeXMRequestPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelHomerOpenPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelUrlDownloadRequestPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * JsBridge builds one of these for every incoming message, alongside an EventDispatchTask. The two
 * act on different type values, so at most one of them does anything with a given message.
 */
internal class InternalCommTask(
    private val message: JsonObject,
    private val bridge: JsBridge,
    private val type: String,
    private val eventName: String?
) : () -> Unit {
    override fun invoke() {
        if (type == "PINWHEEL_INTERNAL_COMM_UP") {
            // A message without a payload key leaves this null. Gson's fromJson returns null for a
            // null element, so the branches below then receive a null payload object.
            val payload =
                if (message.has("payload")) message.getAsJsonObject("payload") else null

            // There is no else branch, so an unknown or null eventName under this type is ignored.
            when (eventName) {
                "edge_request" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    val p = bridge.gson.fromJson(payload, PinwheelEdgeRequestPayload::class.java)
                    // Context, WebView and request options all come from the edge handler; only
                    // the request payload comes from the message.
                    HomerUtils.handleEdgeRequest(
                        edgeEvent.context,
                        edgeEvent.webView,
                        edgeEvent.requestOptions,
                        p
                    )
                }

                "browser_close" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    // browser_close, setos_request and analytics_request take no payload and pass
                    // on only state the edge handler already holds.
                    HomerUtils.closeBrowser(edgeEvent.container, edgeEvent.webView)
                }

                "homer_open" -> {
                    val homerEvent = bridge.homerEventHandler
                    val p = bridge.gson.fromJson(payload, PinwheelHomerOpenPayload::class.java)
                    homerEvent.open(p)
                }

                "setos_request" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    HomerUtils.handleSetosRequest(edgeEvent.context, edgeEvent.webView)
                }

                "storage_get" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    val p = bridge.gson.fromJson(payload, PinwheelEdgeStorageGetPayload::class.java)

                    // Each storage call launches in a fresh scope on Dispatchers.IO, and invoke
                    // returns at once. The work therefore finishes later, and separate get, set
                    // and delete launches are not ordered against each other.
                    CoroutineScope(Dispatchers.IO).launch { edgeEvent.fetchStorageEntry(p) }
                }

                "storage_set" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    val p = bridge.gson.fromJson(payload, PinwheelEdgeStorageSetPayload::class.java)

                    CoroutineScope(Dispatchers.IO).launch { edgeEvent.saveStorageEntry(p) }
                }

                "storage_delete" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    val p =
                        bridge.gson.fromJson(payload, PinwheelEdgeStorageDeletePayload::class.java)

                    CoroutineScope(Dispatchers.IO).launch { edgeEvent.deleteStorageEntry(p) }
                }



                "browser_visibility" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    val p =
                        bridge.gson.fromJson(payload, PinwheelEdgeVisibilityPayload::class.java)
                    // The visible flag alone decides the branch: true shows the edge container and
                    // false hides it.
                    if (p.visible) {
                        HomerUtils.showContainer(edgeEvent.container)
                    } else {
                        HomerUtils.hideContainer(edgeEvent.container)
                    }
                }

                "analytics_request" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    HomerUtils.handleAnalyticsRequest(edgeEvent.context, edgeEvent.webView)
                }

                "xm_request" -> {
                    val edgeEvent = bridge.edgeEventHandler
                    val p =
                        bridge.gson.fromJson(payload, PinwheelEdgeXMRequestPayload::class.java)
                    HomerUtils.handleXmRequest(edgeEvent.webView, p)
                }
            }
        } else if (type == "PINWHEEL_URL_DOWNLOAD_EVENT") {
            // Download requests are chosen by type alone, so eventName is ignored here. The
            // payload is read the same null-tolerant way as in the branch above.
            val payload =
                if (message.has("payload")) message.getAsJsonObject("payload") else null

            val downloadEvent = bridge.downloadEventHandler
            val p = bridge.gson.fromJson(payload, PinwheelUrlDownloadRequestPayload::class.java)
            downloadEvent.download(p)
        }
    }
}
