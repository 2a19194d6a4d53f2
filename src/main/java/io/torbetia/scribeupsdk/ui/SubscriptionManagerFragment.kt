/*
 * Hosts a web page inside an SDK screen and turns special navigations from that page into native
 * actions. onViewCreated sets up the WebView and installs a client that intercepts prefixed and
 * custom-scheme URLs. It then loads the URL passed to newInstance and starts collecting view-model
 * events. Intercepted URLs open a Custom Tab or the external browser, forward query parameters to
 * the view model, raise events, or end the screen by delivering a result to SubscriptionManager
 * and popping the back stack. A static current-instance reference and a static Custom Tab flag let
 * outside code clear that flag and reload the page after a Custom Tab closes.
 */
package io.torbetia.scribeupsdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.torbetia.scribeupsdk.SubscriptionManager
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError
import io.torbetia.scribeupsdk.databinding.FragmentSubscriptionManagerBinding
import io.torbetia.scribeupsdk.di.kodein
import io.torbetia.scribeupsdk.di.viewModelWithSavedStateHandle
import io.torbetia.scribeupsdk.isValidURL
import io.torbetia.scribeupsdk.ui.merchant.MerchantLoginActivity
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.kodein.di.DIAware
import org.kodein.di.LazyDI

class SubscriptionManagerFragment : Fragment(), DIAware {

    /**
     * Companion state is shared by every instance of this fragment, so only one instance is
     * reachable through currentInstance at a time: the one whose view was created last.
     */
    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_PRODUCT_NAME = "arg_product_name"

        /**
         * Set in onCreateView and cleared in onDestroyView only when it still points at the same
         * instance; Volatile makes the latest write visible to callers of the static reset methods
         * on other threads.
         */
        @Volatile
        private var currentInstance: SubscriptionManagerFragment? = null

        // Track if a Custom Tab is currently active
        @Volatile
        private var isCustomTabActive = false

        /**
         * Arguments go into a Bundle so they are restored when the system recreates the fragment;
         * onViewCreated reads them back and uses an empty string for a missing value.
         */
        fun newInstance(url: String, productName: String = ""): SubscriptionManagerFragment {
            return SubscriptionManagerFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                    putString(ARG_PRODUCT_NAME, productName)
                }
            }
        }

        /**
         * Reset the Custom Tab active flag without reloading the WebView
         */
        fun resetCustomTabActiveFlag() {
            // Clears only the flag; the page already shown stays as it is.
            isCustomTabActive = false
        }

        /**
         * Reset the Custom Tab active flag AND reload the WebView of the current instance
         */
        fun resetCustomTabActiveFlagAndReload() {
            // The instance is copied to a local first so the null check and the call use the same
            // reference even if onDestroyView clears the field in between.
            isCustomTabActive = false
            val instance = currentInstance
            instance?.reloadWebView()
        }
    }

    private var _binding: FragmentSubscriptionManagerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override val di: LazyDI by lazy { kodein }

    internal val viewModel: SubscriptionManagerViewModel by viewModelWithSavedStateHandle()

    /**
     * Holds the collector started by observeUiEvents so it can be cancelled before a restart and
     * in onDestroyView.
     */
    private var eventCollectionJob: Job? = null
    /**
     * Stops a second merchant login screen from being launched while one is open; cleared when the
     * launcher returns a result.
     */
    private var isMerchantLoginShown = false
    private val stateLock = Any()

    /**
     * Reads and writes go through stateLock so the event collector sees a consistent value.
     */
    private var merchantLoginShown: Boolean
        get() = synchronized(stateLock) { isMerchantLoginShown }
        set(value) = synchronized(stateLock) { isMerchantLoginShown = value }

    private lateinit var url: String
    private lateinit var productName: String

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created; the callback runs when MerchantLoginActivity finishes.
     */
    private val merchantLoginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        isMerchantLoginShown = false
        val data = result.data

        @Suppress("DEPRECATION")
        val error = data?.getParcelableExtra<SubscriptionManagerError>("error")
        // A toast appears only for a non-null error whose code is not 9999, the same code this
        // fragment delivers with its ForceClose message; a result without the extra shows nothing.
        if (error != null && error.code != 9999) {
            Toast.makeText(requireContext(), error.message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // currentInstance is registered here, with the view, so the static reload path only
        // reaches a fragment that has a WebView.
        _binding = FragmentSubscriptionManagerBinding.inflate(inflater, container, false)
        currentInstance = this
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // A job that is still active at this point is logged as a warning before it is cancelled
        // explicitly.
        eventCollectionJob?.let {
            if (it.isActive) {
                TorbeTiaLog.log("Timer deinit without explicit cancel",
                    TorbeTiaLog.Level.WARN, mapOf(
                        "identifier" to "eventCollectionJob",
                        "evt_id" to "THX_030"
                    ))
            }
        }
        eventCollectionJob?.cancel()
        TorbeTiaLog.log("Timer cancelled", metadata = mapOf(
            "identifier" to "eventCollectionJob",
            "evt_id" to "THX_020"
        ))
        eventCollectionJob = null

        // Runs before _binding is cleared because it needs the WebView; the currentInstance check
        // keeps a newer instance's registration from being wiped.
        cleanupWebView(binding.webView)
        if (currentInstance == this) {
            currentInstance = null
        }
        _binding = null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read on every view creation, so url and productName are set before any
        // listener or WebView callback below can use them.
        url = requireArguments().getString(ARG_URL) ?: ""
        productName = requireArguments().getString(ARG_PRODUCT_NAME) ?: ""

        TorbeTiaLog.log("SubscriptionManagerFragment viewDidLoad", metadata = mapOf(
            "productName" to productName, "evt_id" to "SMC_010"
        ))

        binding.titleTextView.text = productName

        binding.refreshButton.setOnClickListener {
            TorbeTiaLog.log("Refresh button tapped in SubscriptionManagerFragment", metadata = mapOf(
                "evt_id" to "SMC_030"
            ))
            // Reloads whatever page the WebView currently shows, which need not be the URL passed
            // in.
            binding.webView.reload()
        }

        // The close button and system back share handleExitPress, so both ask a widget page to
        // confirm and close any other page at once.
        binding.closeButton.setOnClickListener { handleExitPress() }

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // back presses no longer reach a released binding.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : androidx.activity.OnBackPressedCallback(true) {
                override fun handleOnBackPressed() { handleExitPress() }
            }
        )

        if (binding.titleTextView != null && binding.refreshButton != null && binding.closeButton != null) {
            // Multiple-window support sends window.open and new-window link requests to
            // onCreateWindow below instead of loading them in this WebView.
            binding.webView.settings.javaScriptEnabled = true
            binding.webView.settings.domStorageEnabled = true
            binding.webView.settings.setSupportMultipleWindows(true)

            try {
                val defaultUserAgent = binding.webView.settings.userAgentString
                val packageName = requireContext().packageName
                // Appends the host app's package name and an SDK tag to the default agent; if
                // reading the default fails, the default agent is kept and only an error is
                // logged.
                val customUserAgent = "$defaultUserAgent Host-$packageName TorbeTiaIrisSDK-0.10.0"
                binding.webView.settings.userAgentString = customUserAgent

                TorbeTiaLog.log("WebView user agent set", metadata = mapOf(
                    "userAgent" to binding.webView.settings.userAgentString, "packageName" to packageName, "evt_id" to "SMC_060"
                ))
            } catch (e: Exception) {
                TorbeTiaLog.log("Failed to get default user agent",
                    TorbeTiaLog.Level.ERROR, mapOf(
                        "evt_id" to "SMC_050"
                    ))
            }

            try {
                binding.webView.setWebViewClient(object : WebViewClient() {
                    // Checks run in a fixed order: the three prefixes, then the confirmClose host
                    // on any scheme, then the close deep link, then the general torbetia scheme,
                    // then torbetia-event. Returning true cancels the WebView's own navigation,
                    // and anything unmatched falls through to the default behaviour.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: android.webkit.WebResourceRequest?): Boolean {
                        val url = request?.url

                        if (url != null) {
                            if (url.toString().startsWith("x-safari-")) {
                                TorbeTiaLog.log("Processing x-safari- URL", metadata = mapOf(
                                    "url" to url.toString(), "evt_id" to "SMC_250"
                                ))
                                // Only the prefix is stripped, so the remainder must itself be a
                                // complete URL for the view intent.
                                val externalUrl = url.toString().removePrefix("x-safari-")
                                openInExternalBrowser(externalUrl)
                                return true
                            } else if (url.toString().startsWith("x-secure-")) {
                                TorbeTiaLog.log("Processing x-secure- URL", metadata = mapOf(
                                    "url" to url.toString(), "evt_id" to "SMC_252"
                                ))
                                val customTabUrl = url.toString().removePrefix("x-secure-")
                                // x-secure- and x-inapp- behave the same here: both strip their
                                // prefix and open the rest in a Custom Tab, which also sets
                                // isCustomTabActive.
                                openInCustomTab(customTabUrl)
                                return true
                            } else if (url.toString().startsWith("x-inapp-")) {
                                TorbeTiaLog.log("Processing x-inapp- URL", metadata = mapOf(
                                    "url" to url.toString(), "evt_id" to "SMC_253"
                                ))
                                val customTabUrl = url.toString().removePrefix("x-inapp-")
                                openInCustomTab(customTabUrl)
                                return true
                            } else if (url.host == "confirmClose") {
                                TorbeTiaLog.log("Processing confirmClose URL", metadata = mapOf("evt_id" to "SMC_230"))
                                if (!isTorbeTiaWidget()) {
                                    TorbeTiaLog.log("Closing directly for non-TorbeTia widget page via confirmClose", metadata = mapOf("evt_id" to "SMC_231"))
                                    SubscriptionManager.getInstance().deliverResult(SubscriptionManagerError(9999, "ForceClose"), null)
                                } else {
                                    SubscriptionManager.getInstance().deliverResult(null, null)
                                }
                                parentFragmentManager.popBackStack()
                                return true
                            } else if (isCloseSafariDeepLink(url)) {
                                TorbeTiaLog.log("Processing closeSafari URL", metadata = mapOf(
                                    "evt_id" to "SMC_240", "url" to url.toString()
                                ))

                                // 1. Close any active Custom Tab first
                                CustomTabLauncherActivity.closeIfActive()

                                // 2. Bring the main app to foreground so WebView is visible
                                val context: Context = requireActivity()
                                // Starts an intent for the hosting activity's own class; the
                                // reorder-to-front and single-top flags bring an existing instance
                                // forward instead of creating another one.
                                val i = Intent(context, context.javaClass)
                                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(i)

                                // The flag only decides which message is logged; the Custom Tab
                                // close and the foreground intent above run in both cases, and the
                                // flag ends up false.
                                if (isCustomTabActive) {
                                    TorbeTiaLog.log("Closed active Custom Tab via closeSafari URL", metadata = mapOf(
                                        "evt_id" to "SMC_241"
                                    ))
                                    isCustomTabActive = false
                                } else {
                                    TorbeTiaLog.log("No active Custom Tab to close", metadata = mapOf(
                                        "evt_id" to "SMC_242"
                                    ))
                                }
                                return true
                            } else if (url.scheme == "torbetia") {
                                TorbeTiaLog.log("Intercepted torbetia scheme URL", metadata = mapOf(
                                    "url" to url.toString(), "evt_id" to "SMC_110"
                                ))
                                // Each query parameter becomes one map entry; getQueryParameter
                                // returns the first value, so a name repeated in the URL keeps
                                // only its first value.
                                val queryParams = mutableMapOf<String, String>()
                                for (param in url.queryParameterNames) {
                                    queryParams[param] = url.getQueryParameter(param).toString()
                                }
                                viewModel.getJob(queryParams)
                                return true
                            } else if (url.scheme == "torbetia-event") {
                                // torbetia-event URLs are always consumed, even when handleSdkUri
                                // ignores them because of their version or host.
                                handleSdkUri(url)
                                return true
                            }
                        }
                        // Ordinary navigation, such as http and https links, falls through here
                        // and loads inside this WebView.
                        return super.shouldOverrideUrlLoading(view, request)
                    }
                })

                binding.webView.webChromeClient = object : WebChromeClient() {
                    // The popup WebView is never added to the layout; it exists only to receive
                    // the URLs the new window tries to load and route them.
                    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: android.os.Message): Boolean {
                        // Hand the new window to a fresh WebView whose client routes every URL it is asked to load
                        val context = view.context
                        val wv = WebView(context).apply {
                            setWebViewClient(object : WebViewClient() {
                                override fun shouldOverrideUrlLoading(view: WebView?, request: android.webkit.WebResourceRequest?): Boolean {
                                    // A request without a URL is left to the popup WebView.
                                    val url = request?.url ?: return false
                                    if (url.toString().startsWith("x-safari-")) {
                                        TorbeTiaLog.log("Processing x-safari- URL from onCreateWindow", metadata = mapOf(
                                            "url" to url.toString(), "evt_id" to "SMC_251"
                                        ))
                                        val externalUrl = url.toString().removePrefix("x-safari-")
                                        openInExternalBrowser(externalUrl)
                                        return true
                                    } else if (url.toString().startsWith("x-secure-")) {
                                        TorbeTiaLog.log("Processing x-secure- URL from onCreateWindow", metadata = mapOf(
                                            "url" to url.toString(), "evt_id" to "SMC_254"
                                        ))
                                        val customTabUrl = url.toString().removePrefix("x-secure-")
                                        openInCustomTab(customTabUrl)
                                        return true
                                    } else if (url.toString().startsWith("x-inapp-")) {
                                        TorbeTiaLog.log("Processing x-inapp- URL from onCreateWindow", metadata = mapOf(
                                            "url" to url.toString(), "evt_id" to "SMC_255"
                                        ))
                                        val customTabUrl = url.toString().removePrefix("x-inapp-")
                                        openInCustomTab(customTabUrl)
                                        return true
                                    }

                                    // Any other URL from a new window goes to the system through
                                    // ACTION_VIEW, so links that open a new window leave the app
                                    // instead of replacing the current page.
                                    TorbeTiaLog.log("Opening URL in external browser", metadata = mapOf(
                                        "url" to url.toString(), "evt_id" to "SMC_120"
                                    ))
                                    val intent = Intent(Intent.ACTION_VIEW, url)
                                    try {
                                        view?.context?.startActivity(intent)
                                    } catch (e: android.content.ActivityNotFoundException) {
                                        TorbeTiaLog.log("Failed to open URL in external browser",
                                            TorbeTiaLog.Level.ERROR, mapOf(
                                                "url" to url.toString(), "error" to (e.message ?: "")
                                            ))
                                    }
                                    // Always consumed, even when no activity can handle the
                                    // intent, so the popup never renders content.
                                    return true
                                }
                            })
                        }
                        // The transport hands the popup WebView back to the WebView that asked for
                        // a window; sendToTarget completes the handshake, and returning true tells
                        // the framework that a window was created.
                        val transport = resultMsg.obj as WebView.WebViewTransport
                        transport.webView = wv
                        resultMsg.sendToTarget()
                        return true
                    }
                }

                TorbeTiaLog.log("WebView setup completed", metadata = mapOf("evt_id" to "SMC_080"))
            } catch (e: Exception) {
                TorbeTiaLog.log("Failed to initialize WebView", TorbeTiaLog.Level.ERROR, mapOf(
                    "evt_id" to "SMC_040"
                ))
            }

            val urlString = url
            if (isValidURL(urlString)) {
                TorbeTiaLog.log("Loading URL in WebView", metadata = mapOf(
                    "url" to urlString, "evt_id" to "SMC_100"
                ))
                binding.webView.loadUrl(urlString)
            } else {
                val error = SubscriptionManagerError(1001, "Invalid URL: $urlString")
                TorbeTiaLog.log("Invalid URL provided",
                    TorbeTiaLog.Level.ERROR, mapOf(
                        "url" to urlString, "error" to error.message, "evt_id" to "SMC_090"
                    ))
                SubscriptionManager.getInstance().deliverResult(error, null)
                parentFragmentManager.popBackStack()
            }

            observeUiEvents()
        } else {
            TorbeTiaLog.log("Header view not initialized",
                TorbeTiaLog.Level.ERROR, mapOf(
                    "evt_id" to "SMC_070"
                ))
        }
    }

    /**
     * Tear-down order matters: loading stops and the page is blanked before the clients are
     * replaced with plain ones, so no callback of this fragment fires on a dead view. destroy is
     * posted so it runs after the WebView is detached from its parent. Every failure is swallowed
     * because this runs during view destruction.
     */
    private fun cleanupWebView(webView: WebView?) {
        if (webView == null) return
        try {
            webView.stopLoading()
            webView.loadUrl("about:blank")
            webView.clearHistory()
            webView.clearCache(true)
            webView.webViewClient = WebViewClient()
            webView.webChromeClient = WebChromeClient()
            webView.removeAllViews()
            (webView.parent as? ViewGroup)?.removeView(webView)
            // Destroy only after the detach has been processed
            webView.post {
                try {
                    webView.destroy()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    private fun handleExitPress() {
        TorbeTiaLog.log("Close/Back triggered in SubscriptionManagerFragment", metadata = mapOf(
            "evt_id" to "SMC_020"
        ))
        // Used only for logging; "unknown" stands in when the WebView has no URL yet.
        val currentURL = binding.webView.url?.toString() ?: "unknown"

        // Only send confirmation message for TorbeTia widget pages
        if (isTorbeTiaWidget()) {
            // The page is asked to show its own confirmation and nothing closes here; the fragment
            // stays until the page triggers one of the close URLs handled in
            // shouldOverrideUrlLoading.
            binding.webView.evaluateJavascript("window.postMessage('SHOW_EXIT_CONFIRMATION', '*');", null)
            TorbeTiaLog.log("Sent exit confirmation message to WebView", metadata = mapOf(
                "currentURL" to currentURL, "evt_id" to "SMC_026"
            ))
        } else {
            // For non-TorbeTia pages, close directly
            TorbeTiaLog.log("Closing directly for non-TorbeTia widget page", metadata = mapOf(
                "currentURL" to currentURL, "evt_id" to "SMC_027"
            ))
            SubscriptionManager.getInstance().deliverResult(SubscriptionManagerError(9999, "ForceClose"), null)
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Returns false when there is no URL, when the title is null or blank, or when it is the
     * WebView's error-page title, so a failed load counts as a non-widget page that closes
     * directly. Otherwise the URL must contain one of two fixed host strings.
     */
    private fun isTorbeTiaWidget(): Boolean {
        val currentURL = binding.webView.url ?: return false
        val pageTitle = binding.webView.title
        if (pageTitle == null || pageTitle.isBlank() || pageTitle == "Webpage not available") return false
        return currentURL.contains("widget.torbetia.io", ignoreCase = true) ||
                currentURL.contains("localhost:3005")
    }

    private fun observeUiEvents() {
        // Cancelling first keeps repeated calls from running two collectors at once.
        eventCollectionJob?.cancel()

        TorbeTiaLog.log("Timer cancelled", metadata = mapOf("identifier" to "eventCollectionJob", "evt_id" to "THX_020"))

        // Launched in the view's lifecycle scope, so collection stops when the view is destroyed.
        eventCollectionJob = viewLifecycleOwner.lifecycleScope.launch {
            TorbeTiaLog.log("Timer initialized", metadata = mapOf("identifier" to "eventCollectionJob", "interval" to "continuous", "evt_id" to "THX_010"))
            viewModel.events.collect { state ->
                if (state is UiState.MerchantLogin) {
                    // Only MerchantLogin states react, and only while no login screen is showing;
                    // viewModel.clear() is called once the activity has been launched.
                    if (!merchantLoginShown) {
                        merchantLoginShown = true

                        val intent = Intent(requireContext(), MerchantLoginActivity::class.java)
                        intent.putExtra("arg_data", state.data)
                        merchantLoginLauncher.launch(intent)

                        TorbeTiaLog.log("Presented merchant login view controller", metadata = mapOf(
                            "evt_id" to "SMC_210"
                        ))
                        viewModel.clear()
                    }
                }
            }
        }
    }

    /**
     * Sets the shared Custom Tab flag before launching CustomTabLauncherActivity with the target
     * in its url extra; the flag stays true until the close deep link or a companion reset method
     * clears it.
     */
    private fun openInCustomTab(url: String) {
        TorbeTiaLog.log("Opening URL in Chrome Custom Tab", metadata = mapOf(
            "url" to url, "evt_id" to "SMC_260"
        ))

        // Mark that a Custom Tab is active
        isCustomTabActive = true

        val intent = Intent(requireContext(), CustomTabLauncherActivity::class.java).apply {
            putExtra("url", url)
        }
        startActivity(intent)
    }

    private fun openInExternalBrowser(url: String) {
        TorbeTiaLog.log("Opening URL in external browser", metadata = mapOf(
            "url" to url, "evt_id" to "SMC_261"
        ))

        try {
            // Any exception from parsing or from starting the activity, such as no app handling
            // the URL, is logged and otherwise ignored.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            requireContext().startActivity(intent)
        } catch (e: Exception) {
            TorbeTiaLog.log("Failed to open URL in external browser",
                TorbeTiaLog.Level.ERROR, mapOf(
                    "url" to url, "error" to (e.message ?: ""), "evt_id" to "SMC_262"
                ))
        }
    }

    /**
     * Parse JSON string manually using org.json
     */
    private fun parseJson(jsonString: String): Any? {
        // Try JSONObject first, then JSONArray
        return try {
            // Never returns null despite its type. For example, [1,2] fails as an object and
            // parses as an array, while hello fails both and comes back as the raw string.
            JSONObject(jsonString)
        } catch (_: Throwable) {
            try {
                JSONArray(jsonString)
            } catch (_: Throwable) {
                jsonString // return raw string if unparsable
            }
        }
    }

    /**
     * Decode base64-url JSON payload safely.
     * Returns one of: org.json.JSONObject, org.json.JSONArray, String, or null on failure.
     */
    private fun decodeBase64UrlJson(b64url: String): Any? {
        return try {
            // Handle padding for base64-url
            val mod = b64url.length % 4
            // Restores padding that URL-safe encoders drop: a 6-character input has remainder 2
            // and gets ==, a 7-character one has remainder 3 and gets =, and remainders 0 and 1
            // get nothing. Any decode failure is caught and yields null.
            val base64 = b64url + when (mod) {
                2 -> "=="
                3 -> "="
                else -> ""
            }
            val bytes = Base64.decode(base64, Base64.URL_SAFE or Base64.NO_WRAP)
            val jsonString = String(bytes, Charsets.UTF_8)

            parseJson(jsonString)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Routes version 1 torbetia-event URIs to the event and close handlers
     */
    private fun handleSdkUri(uri: Uri) {
        // Only version 1 is handled; a missing v, a non-numeric value or any other number makes
        // the URI a no-op.
        val version = uri.getQueryParameter("v")?.toIntOrNull()
        if (version != 1) {
            return
        }

        // The host is lowercased, so event and EVENT both match.
        val host = uri.host?.lowercase()
        if (host == "event") {
            handleEvent(uri)
        } else if (host == "close") {
            handleClose(uri)
        }
    }

    /**
     * The event is dropped silently if the payload is missing, cannot be decoded, is not an
     * object, or has a data field that is not an object; only the inner data object reaches
     * deliverEvent.
     */
    private fun handleEvent(uri: Uri) {
        val encoded = uri.getQueryParameter("payload") ?: return
        val parsed = decodeBase64UrlJson(encoded) ?: return

        val data = when (parsed) {
            is JSONObject -> parsed.opt("data")
            else -> null
        }

        if (data !is JSONObject) return

        SubscriptionManager.getInstance().deliverEvent(data)
    }

    /**
     * Always closes the screen, whatever the payload holds: a missing or non-object payload
     * delivers no error and no data.
     */
    private fun handleClose(uri: Uri) {
        val encoded = uri.getQueryParameter("payload")

        var errorToDeliver: SubscriptionManagerError? = null
        var dataToReturn: JSONObject? = null

        if (encoded != null) {
            val parsed = decodeBase64UrlJson(encoded)
            val root = when (parsed) {
                is JSONObject -> parsed
                else -> null
            }

            if (root != null) {
                val errorObj = root.opt("error")
                // A JSON null error counts as no error. For example, {"error":{"code":42}} gives
                // code 42 with message Unknown error, and {"error":"x"} is not an object, so its
                // code falls back to -1.
                if (errorObj != null && errorObj != JSONObject.NULL) {
                    val errorJson = errorObj as? JSONObject
                    val code = errorJson?.optInt("code", -1) ?: -1
                    val msg = if (errorJson != null && errorJson.has("message") && !errorJson.isNull("message")) {
                        errorJson.optString("message")
                    } else {
                        null
                    }
                    errorToDeliver = SubscriptionManagerError(code, msg ?: "Unknown error")
                }

                val dataObj = root.opt("data")
                // Data that is absent or not an object becomes null instead of stopping the close.
                dataToReturn = dataObj as? JSONObject
            }
        }

        SubscriptionManager.getInstance().deliverResult(errorToDeliver, dataToReturn)
        parentFragmentManager.popBackStack()
    }

    /**
     * Reload the WebView's current page
     */
    private fun reloadWebView() {
        // Reached through the companion's resetCustomTabActiveFlagAndReload; the _binding check
        // makes it a no-op once the view is gone, and failures are only logged.
        try {
            if (_binding != null) {
                TorbeTiaLog.log("SubscriptionManagerFragment: Reloading WebView after Custom Tab close", metadata = mapOf(
                    "evt_id" to "SMC_270"
                ))
                binding.webView.reload()
            }
        } catch (e: Exception) {
            TorbeTiaLog.log("SubscriptionManagerFragment: Error reloading WebView",
                TorbeTiaLog.Level.ERROR, mapOf(
                    "error" to (e.message ?: ""), "evt_id" to "SMC_271"
                ))
        }
    }

    private fun isCloseSafariDeepLink(uri: Uri): Boolean {
        if (uri.scheme != "torbetia") return false

        // Match torbetia://closeSafari
        if (uri.host == "closeSafari" && (uri.path.isNullOrEmpty())) return true

        // Match torbetia:///closeSafari (no host, path is /closeSafari)
        if (uri.path == "/closeSafari") return true

        return false
    }
}
