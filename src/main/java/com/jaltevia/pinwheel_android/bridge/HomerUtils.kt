package com.jaltevia.pinwheel_android.bridge

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltevia.pinwheel_android.PinwheelEventListener
import com.jaltevia.pinwheel_android.PinwheelFragment
import com.jaltevia.pinwheel_android.PinwheelFrameLayout
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeRequestPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeXMRequestPayload
import com.jaltevia.pinwheel_android.internal.model.PinwheelLocationLoadResponse
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * Setting: the address of the hosted Pinwheel flow's page. The link token and the options are
 * added to it as query parameters.
 */
@Volatile
var pinwheelLinkUrl = "https://cdn.widget.example/"

/**
 * Builds the Pinwheel view and does the bridge's work: the replies to the page (window messages
 * of type PINWHEEL_INTERNAL_COMM_DOWN), the edge browser and the Homer results.
 */
internal object HomerUtils {
    /** Scheme and host of every resource the edge browser loaded. */
    val origins: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    private val gson = Gson()

    fun createPinwheelView(
        context: Context,
        linkToken: String,
        pinwheelEventListener: PinwheelEventListener?,
        sdk: String,
        version: String,
        reactNativeVersion: String?,
        handlePermissions: Boolean,
        handleInsets: Boolean,
        useDarkMode: Boolean,
        fragmentManagerWeakReference: WeakReference<PinwheelFragment>?
    ): PinwheelFrameLayout {
        val layout = PinwheelWebLayout(context)
        val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val webView = WebView(context)
        container.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        layout.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layout.webView = webView
        layout.containerLayout = container

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (handlePermissions) webView.webChromeClient = PinwheelWebChromeClient(webView)
        val bridge = JsBridge(
            pinwheelEventListener,
            EdgeEventHandler(context, webView, emptyMap(), layout, SecureKeyValueStore(context)),
            DownloadHelper(context),
            HomerController(webView, layout, fragmentManagerWeakReference, fragmentManagerWeakReference != null)
        )
        bridge.webView = webView
        webView.addJavascriptInterface(bridge, "PinwheelAndroid")

        if (handleInsets) {
            ViewCompat.setOnApplyWindowInsetsListener(layout) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                insets
            }
        }

        val url = Uri.parse(pinwheelLinkUrl).buildUpon()
            .appendQueryParameter("linkToken", linkToken)
            .appendQueryParameter("sdk", sdk)
            .appendQueryParameter("version", version)
            .apply { if (reactNativeVersion != null) appendQueryParameter("reactNativeVersion", reactNativeVersion) }
            .appendQueryParameter("useDarkMode", useDarkMode.toString())
            .build()
        webView.loadUrl(url.toString())
        return layout
    }

    /** Runs [action] at once, unless it needs a web view and there is none; its failure is only logged. */
    fun runOnWebView(webView: WebView?, needsWebView: Boolean, action: () -> Unit) {
        if (needsWebView && webView == null) return
        try {
            action()
        } catch (e: Exception) {
            Log.e("Pinwheel", "Bridge action failed", e)
        }
    }

    fun findFragmentAndActivity(context: Context): Pair<PinwheelFragment, FragmentActivity>? {
        var c: Context? = context
        while (c !is FragmentActivity && c is ContextWrapper) c = c.baseContext
        val activity = c as? FragmentActivity ?: return null
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PinwheelFragment>().firstOrNull() ?: return null
        return fragment to activity
    }

    fun isValidUrl(url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        return (uri.scheme == "http" || uri.scheme == "https") && !uri.host.isNullOrEmpty()
    }

    /** The path of [url] and each of its parents, longest first: /a/b, /a, /. */
    fun extractLocations(url: String): ArrayList<String> {
        val segments = Uri.parse(url).pathSegments
        return ArrayList((segments.size downTo 0).map { "/" + segments.take(it).joinToString("/") })
    }

    /** Opens the edge browser at the payload's URL, over the flow. */
    fun handleEdgeRequest(context: Context, webView: WebView, requestOptions: Map<String, String>, payload: PinwheelEdgeRequestPayload) {
        val layout = webView.pinwheelLayout() ?: return
        webView.post {
            val container = layout.containerLayout ?: return@post
            layout.secondaryWebView?.let { container.detachSecondaryWebView(it) }
            val banner = TextView(context).apply { setPadding(24, 12, 24, 12) }
            val edge = WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = EdgeWebViewClient(banner, LocationLoadCallback(webView), SafeExecuteAction(webView), InterceptRequestHandler(webView, payload))
                addJavascriptInterface(PinwheelJsBridge(webView), "PinwheelJsBridge")
                tag = banner
            }
            container.addView(banner)
            container.addView(edge, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            layout.secondaryWebView = edge
            webView.visibility = View.GONE
            edge.loadUrl(payload.url, requestOptions)
        }
    }

    fun closeBrowser(container: PinwheelWebLayout, webView: WebView) {
        webView.post { container.secondaryWebView?.let { container.containerLayout?.detachSecondaryWebView(it) } }
    }

    fun showContainer(container: PinwheelWebLayout) = setBrowserVisible(container, true)

    fun hideContainer(container: PinwheelWebLayout) = setBrowserVisible(container, false)

    private fun setBrowserVisible(layout: PinwheelWebLayout, visible: Boolean) {
        layout.post {
            val edge = layout.secondaryWebView ?: return@post
            edge.visibility = if (visible) View.VISIBLE else View.GONE
            (edge.tag as? View)?.visibility = edge.visibility
            layout.webView?.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

    /** True when the request's URL starts with one of [interceptRequests]. */
    fun shouldIntercept(webView: WebView, interceptRequests: List<String>?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: return false
        return interceptRequests.orEmpty().any { url.startsWith(it) }
    }

    fun loadLocation(webView: WebView, response: PinwheelLocationLoadResponse, didFinish: Boolean) {
        val payload = gson.toJsonTree(response).asJsonObject.apply { addProperty("didFinish", didFinish) }
        post(webView, "location_load", payload)
    }

    fun handleSetosRequest(context: Context, webView: WebView) {
        post(webView, "setos_response", JsonObject().apply {
            addProperty("os", "android")
            addProperty("osVersion", Build.VERSION.RELEASE)
            addProperty("packageName", context.packageName)
        })
    }

    fun handleAnalyticsRequest(context: Context, webView: WebView) {
        post(webView, "analytics_response", JsonObject().apply {
            add("origins", gson.toJsonTree(synchronized(origins) { origins.toList() }))
            addProperty("packageName", context.packageName)
        })
    }

    /** Runs the payload's script in the edge browser; its value comes back through PinwheelJsBridge. */
    fun handleXmRequest(webView: WebView, payload: PinwheelEdgeXMRequestPayload) {
        val edge = webView.pinwheelLayout()?.secondaryWebView ?: return rejectValue(webView, payload.key, "Browser not open")
        val key = gson.toJson(payload.key)
        edge.post {
            edge.evaluateJavascript(
                "(async function(){ try { var v = await (${payload.script}); PinwheelJsBridge.onResolveXMValue($key, JSON.stringify(v)); }" +
                    " catch (e) { PinwheelJsBridge.onResolveXMWithError($key, String(e)); } })();", null
            )
        }
    }

    fun resolveValue(webView: WebView, key: String?, valueJson: String) {
        post(webView, "xm_response", JsonObject().apply {
            addProperty("key", key)
            add("value", JsonParser.parseString(valueJson))
        })
    }

    fun rejectValue(webView: WebView, key: String?, error: String) {
        post(webView, "xm_response", JsonObject().apply {
            addProperty("key", key)
            addProperty("error", error)
        })
    }

    fun postStorageValue(webView: WebView, key: String, value: String?) {
        post(webView, "storage_get_response", JsonObject().apply {
            addProperty("key", key)
            addProperty("value", value)
        })
    }

    /** A Homer event, as JSON, to the page. */
    fun sendJson(webView: WebView, json: String) = post(webView, "homer_event", JsonParser.parseString(json))

    /** The end of Homer to the page, with its error if any. */
    fun sendError(webView: WebView, error: SubscriptionManagerError?) =
        post(webView, "homer_exit", JsonObject().apply { add("error", gson.toJsonTree(error)) })

    private fun post(webView: WebView, eventName: String, payload: Any) {
        val message = JsonObject().apply {
            addProperty("type", "PINWHEEL_INTERNAL_COMM_DOWN")
            addProperty("eventName", eventName)
            add("payload", gson.toJsonTree(payload))
        }
        val origin = Uri.parse(pinwheelLinkUrl).run { "$scheme://$encodedAuthority" }
        webView.post { webView.evaluateJavascript("window.postMessage($message, '$origin');", null) }
    }

    private fun WebView.pinwheelLayout(): PinwheelWebLayout? = (parent as? View)?.parent as? PinwheelWebLayout
}

/** Takes the edge browser (and its banner) out of the layout and shows the flow again. */
internal fun LinearLayout.detachSecondaryWebView(webView: WebView) {
    (webView.tag as? View)?.let { removeView(it) }
    removeView(webView)
    webView.destroy()
    (parent as? PinwheelWebLayout)?.let { if (it.secondaryWebView === webView) it.secondaryWebView = null }
    for (i in 0 until childCount) getChildAt(i).visibility = View.VISIBLE
}
