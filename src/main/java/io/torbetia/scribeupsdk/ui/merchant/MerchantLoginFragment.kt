package io.torbetia.scribeupsdk.ui.merchant

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.torbetia.scribeupsdk.data.jsi.JsInjectScripts
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError
import io.torbetia.scribeupsdk.databinding.FragmentMerchantLoginBinding
import io.torbetia.scribeupsdk.di.kodein
import io.torbetia.scribeupsdk.di.viewModelWithSavedStateHandle
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import io.torbetia.scribeupsdk.util.collectCookies
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.kodein.di.DIAware
import org.kodein.di.LazyDI

/**
 * The merchant's login page. When one of the merchant's logged-in checks passes, the page HTML is
 * kept, the auth check runs, and the activity ends with the result.
 */
class MerchantLoginFragment : Fragment(), DIAware {

    override val di: LazyDI by lazy { kodein }

    internal var _binding: FragmentMerchantLoginBinding? = null
    internal val binding get() = _binding!!

    internal val viewModel: MerchantLoginViewModel by viewModelWithSavedStateHandle()

    internal var data: MerchantLoginData? = null
    internal var oauthWebView: WebView? = null
    internal var cookieCheckJob: Job? = null
    internal var backPressCallback: OnBackPressedCallback? = null
    internal var interceptor: Interceptor? = null
    internal var finalHtmlFile: File? = null

    private val interceptedValues = ConcurrentHashMap<String, String>()
    private var loginDetected = false
    private val watchdog = Handler(Looper.getMainLooper())
    private val watchdogTask = Runnable { ForceCleanupRunner(this).execute() }

    /** Receives the values the injected interceptors find in the page's responses. */
    inner class Interceptor {
        @JavascriptInterface
        fun onValue(key: String?, value: String?) {
            if (key.isNullOrEmpty() || value == null) return
            interceptedValues[key] = value
            watchdog.post { checkLogin(_binding?.webView?.url) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMerchantLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val data = requireArguments().getParcelable<MerchantLoginData>("arg_data")
        this.data = data
        if (data == null) {
            deliverResult(null)
            return
        }
        TorbeTiaLog.log("Merchant login shown", metadata = mapOf("evt_id" to "MLC_010"), jobId = data.jobId)

        binding.titleTextView.text = Uri.parse(data.merchantUrl).host
        binding.closeButton.setOnClickListener { ForceCloseRunner(this).execute() }
        binding.refreshButton.setOnClickListener { binding.webView.reload() }
        backPressCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (binding.webView.canGoBack()) binding.webView.goBack() else ForceCloseRunner(this@MerchantLoginFragment).execute()
        }

        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.setSupportMultipleWindows(true)
            if (data.userAgent != "DefaultUserAgent") settings.userAgentString = data.userAgent
            interceptor = Interceptor().also { addJavascriptInterface(it, "TorbeTiaInterceptor") }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    view.evaluateJavascript(JsInjectScripts.prepare(data), null)
                    checkLogin(url)
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                    val popup = WebView(view.context).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = WebViewClient()
                        webChromeClient = OauthPopupChromeClient(this, this@MerchantLoginFragment)
                    }
                    oauthWebView = popup
                    binding.rootView.addView(popup, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    (resultMsg.obj as WebView.WebViewTransport).webView = popup
                    resultMsg.sendToTarget()
                    return true
                }
            }
            loadUrl(data.merchantUrl)
        }

        cookieCheckJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                delay(1000)
                checkLogin(_binding?.webView?.url)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.events.collect(UiStateCollector(this@MerchantLoginFragment)) }
    }

    /** Once a logged-in check passes: keep the page HTML, then run the auth check. */
    private fun checkLogin(url: String?) {
        val data = data ?: return
        if (loginDetected || url == null || _binding == null) return
        if (data.sdkLoggedInChecks.orEmpty().none { isLoggedIn(it, url, data) }) return
        loginDetected = true
        cookieCheckJob?.cancel()
        TorbeTiaLog.log("Logged-in check passed", metadata = mapOf("evt_id" to "MLC_100", "url" to url), jobId = data.jobId)
        viewLifecycleOwner.lifecycleScope.launch {
            val html = HtmlSnapshotCapture(binding.webView, this@MerchantLoginFragment).capture()
            if (html != null) {
                finalHtmlFile = File(requireContext().cacheDir, "merchant_${data.jobId}.html").apply { writeText(html) }
            }
            viewModel.finalHtmlFile = finalHtmlFile
            val (cookies, cookieString) = collectCookies(data.authCheck.cookieUrl ?: data.merchantUrl, data.cookieCollectUrls)
            viewModel.performAuthCheck(
                interceptedValues, data, cookies.map { (name, value) -> mapOf("name" to name, "value" to value) }, cookieString
            )
        }
    }

    private fun isLoggedIn(check: SDKLoggedInCheckUi, url: String, data: MerchantLoginData): Boolean = when (check.type) {
        "cookie", "cookies" -> {
            val (cookies, _) = collectCookies(url, data.cookieCollectUrls)
            !check.cookies.isNullOrEmpty() && check.cookies.all { p -> cookies[p.name]?.let { p.value == null || it == p.value } == true }
        }
        "url" -> check.pattern?.let { Regex(it).containsMatchIn(url) } ?: (check.value != null && url.startsWith(check.value))
        else -> interceptedValues[check.key]?.let { check.value == null || it == check.value } == true
    }

    internal fun handleFinalSuccess() {
        watchdog.postDelayed(watchdogTask, 10_000)
        try {
            cleanupWebView(_binding?.webView)
            FinalSuccessDeliverResult(this).execute()
        } catch (e: Exception) {
            FinalSuccessDeliverFallback(this).execute()
        }
    }

    internal fun handleFinalFailure(error: SubscriptionManagerError?) {
        TorbeTiaLog.log("Merchant login failed: ${error?.message}", TorbeTiaLog.Level.ERROR, mapOf("evt_id" to "MLC_200"), data?.jobId)
        watchdog.postDelayed(watchdogTask, 10_000)
        lifecycleScope.launch {
            try {
                FinalFailureWebViewCleanup(this@MerchantLoginFragment).execute()
                val file = finalHtmlFile
                val url = data?.htmlUploadURL
                if (file != null && !url.isNullOrEmpty()) FinalFailureUploadTask(this@MerchantLoginFragment, url, file).execute()
                FinalFailureDeliverAfterCleanup(this@MerchantLoginFragment).execute()
            } catch (e: Exception) {
                FinalFailureDeliverFallback(this@MerchantLoginFragment).execute()
            }
        }
    }

    /** Ends the login activity with [error] (none on success). */
    internal fun deliverResult(error: SubscriptionManagerError?) {
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("error", error))
        activity.finish()
    }

    internal fun dismissOAuthPopup(reevaluate: Boolean) {
        val popup = oauthWebView ?: return
        oauthWebView = null
        cleanupWebView(popup)
        if (reevaluate) checkLogin(_binding?.webView?.url)
    }

    internal fun stopCleanupWatchdog() {
        watchdog.removeCallbacks(watchdogTask)
    }

    internal fun cleanupWebView(webView: WebView?) {
        if (webView == null) return
        try {
            webView.stopLoading()
            webView.webViewClient = WebViewClient()
            webView.webChromeClient = WebChromeClient()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.post {
                try {
                    webView.destroy()
                } catch (_: Throwable) {
                }
            }
        } catch (_: Throwable) {
        }
    }

    override fun onDestroyView() {
        if (_binding != null) DestroyViewCleanup(this).execute() else DestroyViewStopWatchdog(this).execute()
        super.onDestroyView()
    }
}
