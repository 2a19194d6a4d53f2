package io.torbetia.scribeupsdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.fullstory.FS
import io.embrace.android.embracesdk.internal.instrumentation.bytecode.WebViewClientBytecodeEntrypoint
import io.torbetia.scribeupsdk.SubscriptionManager
import io.torbetia.scribeupsdk.isValidURL
import io.torbetia.scribeupsdk.util.TorbeTiaLog

/**
 * SubscriptionManagerWidgetView - A view that displays a specific URL in a WebView
 * without navigation controls
 */
class SubscriptionManagerWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val url: String = ""
) : FrameLayout(context, attrs, defStyleAttr) {

    private val webView: WebView

    init {
        // Initialize the subscription manager
        SubscriptionManager.initialize(context)
        
        TorbeTiaLog.log("SubscriptionManagerWidgetView initialized", data = mapOf(
            "url" to url,
            "evt_id" to "SMW_010"
        ))

        // Create and configure WebView
        webView = WebView(context)
        // Setup runs before addView and before the first load, so the client, JavaScript and user
        // agent apply to the initial page.
        setupWebView()
        
        addView(webView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))

        // Load the URL if provided
        if (url.isNotEmpty() && isValidURL(url)) {
            // loadURL validates again. An empty url loads nothing and logs nothing.
            loadURL(url)
        } else if (url.isNotEmpty()) {
            TorbeTiaLog.log("Invalid URL provided to SubscriptionManagerWidgetView", TorbeTiaLog.Level.ERROR, mapOf(
                "url" to url,
                "evt_id" to "SMW_020"
            ))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            
            // Set transparent background
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            
            // Add user agent identifier
            try {
                // Appends the SDK identifier to the default user agent. If this throws, the
                // default agent stays and setup goes on.
                settings.userAgentString = "${settings.userAgentString} TorbeTiaIrisSDK-0.10.0"
                TorbeTiaLog.log("SubscriptionManagerWidgetView user agent set", data = mapOf(
                    "userAgent" to settings.userAgentString,
                    "evt_id" to "SMW_030"
                ))
            } catch (e: Exception) {
                TorbeTiaLog.log("Failed to set user agent in SubscriptionManagerWidgetView", TorbeTiaLog.Level.ERROR, mapOf(
                    "error" to (e.message ?: ""),
                    "evt_id" to "SMW_040"
                ))
            }
            
            // Set the WebView client that logs URL loads
            FS.setWebViewClient(this, object : WebViewClient() {
                // Page starts are passed by hand to Embrace's WebView instrumentation.
                override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    WebViewClientBytecodeEntrypoint.onPageStarted(url)
                }
                
                override fun shouldOverrideUrlLoading(view: WebView?, request: android.webkit.WebResourceRequest?): Boolean {
                    request?.url?.let { uri ->
                        TorbeTiaLog.log("SubscriptionManagerWidgetView loading URL", data = mapOf(
                            "url" to uri.toString(),
                            "evt_id" to "SMW_050"
                        ))
                    }
                    // This only logs. The super result lets the WebView load the URL itself rather
                    // than the app handling it.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            })
        }
        TorbeTiaLog.log("SubscriptionManagerWidgetView WebView setup completed", data = mapOf(
            "evt_id" to "SMW_060"
        ))
    }

    /**
     * Get the current URL of the WebView
     * @return The current URL or null if not available
     */
    fun getCurrentURL(): String? {
        // Null until a page has started loading.
        return webView.url
    }

    /**
     * Load a new URL in the WebView
     * @param url The URL to load
     */
    fun loadURL(url: String) {
        if (isValidURL(url)) {
            TorbeTiaLog.log("Loading URL in SubscriptionManagerWidgetView", data = mapOf(
                "url" to url,
                "evt_id" to "SMW_070"
            ))
            // FullStory tracking is applied before every load, not only the first.
            FS.trackWebView(webView)
            webView.loadUrl(url)
        } else {
            TorbeTiaLog.log("Invalid URL provided to loadURL", TorbeTiaLog.Level.ERROR, mapOf(
                "url" to url,
                "evt_id" to "SMW_080"
            ))
        }
    }

    /**
     * Properly dispose of the WebView to prevent memory leaks
     * when the view is removed from the window
     */
    override fun onDetachedFromWindow() {
        // Order matters: loading stops, content and caches are cleared, and the clients are
        // replaced so later callbacks do not reach this view's handlers. The WebView is then
        // removed from its parent before destroy(), which Android requires to run after removal.
        // After detaching, the WebView is destroyed, so this widget cannot be shown again.
        super.onDetachedFromWindow()
        try {
            // Stop any ongoing loading
            webView.stopLoading()
            FS.trackWebView(webView)
            // Clear content and history
            webView.loadUrl("about:blank")
            webView.clearHistory()
            webView.clearCache(true)
            // Remove listeners
            FS.setWebViewClient(webView,WebViewClient())
            webView.webChromeClient = WebChromeClient()
            // Remove children if any
            webView.removeAllViews()
            // Detach from parent
            (webView.parent as? android.view.ViewGroup)?.removeView(webView)
            // Destroy on main thread
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                // Posting runs destroy() after the current detach pass. Any throwable is
                // swallowed, so cleanup never fails from here.
                try { webView.destroy() } catch (_: Throwable) {}
            }
            TorbeTiaLog.log("SubscriptionManagerWidgetView cleaned up", data = mapOf(
                "evt_id" to "SMW_100"
            ))
        } catch (e: Exception) {
            // Log cleanup errors
            TorbeTiaLog.log("Error cleaning up SubscriptionManagerWidgetView", TorbeTiaLog.Level.ERROR, mapOf(
                "error" to (e.message ?: ""),
                "evt_id" to "SMW_110"
            ))
        }
    }

    /**
     * Reload the current page
     */
    fun reload() {
        TorbeTiaLog.log("Reloading SubscriptionManagerWidgetView", data = mapOf(
            "evt_id" to "SMW_090"
        ))
        webView.reload()
    }
}
