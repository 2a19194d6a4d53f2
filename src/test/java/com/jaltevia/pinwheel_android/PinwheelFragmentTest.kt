package com.jaltevia.pinwheel_android

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.util.Base64
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.bravaro.startReact
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.jaltevia.pinwheel_android.bridge.pinwheelLinkUrl
import com.jaltevia.pinwheel_android.model.PinwheelError
import com.jaltevia.pinwheel_android.model.PinwheelEventPayload
import com.jaltevia.pinwheel_android.model.PinwheelEventType
import com.jaltevia.pinwheel_android.model.PinwheelLoginPayload
import com.jaltevia.pinwheel_android.model.PinwheelResult
import io.torbetia.scribeupsdk.ui.SubscriptionManagerFragment
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import localserver.pinwheel.PinwheelPageServer
import localserver.subscription.SubscriptionServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PinwheelFragmentTest {
    private lateinit var homer: SubscriptionServer
    private lateinit var server: PinwheelPageServer
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: PinwheelFragment
    private lateinit var webView: WebView
    private lateinit var page: String
    private val events = mutableListOf<Pair<PinwheelEventType, PinwheelEventPayload?>>()
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(TestKeyStoreProvider())
        homer = SubscriptionServer.start()
        server = PinwheelPageServer.start(homer.baseUrl)
        pinwheelLinkUrl = server.baseUrl
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = PinwheelFragment.newInstance("lt-100")
        fragment.pinwheelEventListener = object : PinwheelEventListener {
            override fun onEvent(eventName: PinwheelEventType, payload: PinwheelEventPayload?) { events += eventName to payload }
            override fun onSuccess(result: PinwheelResult) { calls += "success:${result.accountId}" }
            override fun onLogin(result: PinwheelLoginPayload) { calls += "login:${result.platformId}" }
            override fun onError(error: PinwheelError) { calls += "error:${error.code}" }
            override fun onExit(error: PinwheelError?) { calls += "exit:$error" }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        webView = findWebView(fragment.requireView())!!
        page = OkHttpClient().newCall(Request.Builder().url(shadowOf(webView).lastLoadedUrl).build()).execute().body!!.string()
    }

    @After
    fun tearDown() {
        server.stop()
        homer.stop()
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    /** The page's button [name] is pressed: its message goes through the bridge. */
    private fun press(name: String, webView: WebView = this.webView) {
        val message = Regex("id='$name' data-message='([^']+)'").find(page)!!.groupValues[1]
        val bridge = shadowOf(webView).getJavascriptInterface("PinwheelAndroid")
        bridge.javaClass.getMethod("onLinkMessage", String::class.java).invoke(bridge, message)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun lastReply() = shadowOf(webView).lastEvaluatedJavascript.orEmpty()

    private fun waitFor(seconds: Int, step: () -> Unit = {}, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            step()
            Thread.sleep(100)
            idle()
        }
        assertTrue(done())
    }

    @Test
    fun flowEventsReachTheListenerAndBackGoesBackInThePage() {
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith(server.baseUrl + "?linkToken=lt-100"))
        listOf("open", "select_platform", "login", "error", "success", "exit").forEach { press(it) }

        assertEquals(
            listOf(PinwheelEventType.OPEN, PinwheelEventType.SELECT_PLATFORM, PinwheelEventType.LOGIN, PinwheelEventType.ERROR,
                PinwheelEventType.SUCCESS, PinwheelEventType.EXIT),
            events.map { it.first }
        )
        assertEquals(PinwheelResult("acct-100", "plat-acme", "direct_deposit_switch"), events[4].second)
        assertEquals(listOf("login:plat-acme", "error:LOGIN_FAILED", "success:acct-100", "exit:null"), calls)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(lastReply().contains("eventName: 'go_back'"))
    }

    @Test
    fun secureStorageSetsGetsAndDeletes() {
        press("storage_set")
        waitFor(10, { press("storage_get") }) { lastReply().contains("\"value\":\"lt-100:acct-100\"") }
        press("storage_delete")
        waitFor(10, { press("storage_get") }) { lastReply().contains("storage_get_response") && !lastReply().contains("\"value\"") }
    }

    @Test
    fun downloadIsEnqueuedAndCameraRequestIsGranted() {
        press("download")
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals(Uri.parse("${server.baseUrl}forms/dd.pdf?linkToken=lt-100"), shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) }).uri)

        val granted = mutableListOf<String>()
        shadowOf(webView).webChromeClient.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(server.baseUrl)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<out String>) { granted += resources }
            override fun deny() {}
        })
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }

    @Test
    fun homerOpensTheSubscriptionManagerAndSendsItsEventsToThePage() {
        press("homer_open")
        idle()
        val manager = fragment.childFragmentManager.fragments.filterIsInstance<SubscriptionManagerFragment>().single()
        val widget = manager.requireView().findViewById<WebView>(io.torbetia.scribeupsdk.R.id.webView)!!
        assertEquals("${homer.baseUrl}/widget/job-100", shadowOf(widget).lastLoadedUrl)
        assertEquals(View.GONE, (webView.parent.parent as View).visibility)

        fun link(kind: String, json: String) = "torbetia-event://$kind?v=1&payload=" +
            Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        open(widget, link("event", """{"data":{"step":"plans"}}"""))
        idle()
        assertTrue(lastReply().contains("\"eventName\":\"homer_event\",\"payload\":{\"step\":\"plans\"}"))

        open(widget, link("close", """{"error":{"code":2002,"message":"no"}}"""))
        idle()
        assertTrue(lastReply().contains("\"eventName\":\"homer_exit\",\"payload\":{\"error\":{\"code\":2002,\"message\":\"no\"}}"))
        assertEquals(View.VISIBLE, (webView.parent.parent as View).visibility)
    }

    @Test
    fun edgeBrowserOpensRefusesListedRequestsAnswersScriptsAndCloses() {
        press("edge_request")
        idle()
        val edge = findWebView((webView.parent as android.view.ViewGroup).getChildAt(2))!!
        assertEquals("${server.baseUrl}edge/?linkToken=lt-100", shadowOf(edge).lastLoadedUrl)
        assertEquals(View.GONE, webView.visibility)

        val client = shadowOf(edge).webViewClient
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertEquals(403, client.shouldInterceptRequest(edge, request("${server.baseUrl}edge/tracker.js"))!!.statusCode)
        assertNull(client.shouldInterceptRequest(edge, request("${server.baseUrl}edge/app.js")))
        client.onLoadResource(edge, "${server.baseUrl}edge/app.js")
        client.onPageFinished(edge, "${server.baseUrl}edge/?linkToken=lt-100")
        idle()
        assertTrue(lastReply().contains("\"pagePaths\":[\"/edge\",\"/\"]"))

        press("xm_request")
        idle()
        assertTrue(shadowOf(edge).lastEvaluatedJavascript.contains("await (document.title)"))
        val xm = shadowOf(edge).getJavascriptInterface("PinwheelJsBridge")
        xm.javaClass.getMethod("onResolveXMValue", String::class.java, String::class.java).invoke(xm, "title", "\"Acme Payroll\"")
        idle()
        assertTrue(lastReply().contains("{\"key\":\"title\",\"value\":\"Acme Payroll\"}"))
        press("analytics_request")
        idle()
        assertTrue(lastReply().contains("\"origins\":[\"http://127.0.0.1\"]"))

        press("browser_visibility")
        idle()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(webView.visibility, edge.visibility))
        press("browser_close")
        idle()
        assertEquals(1, (webView.parent as android.view.ViewGroup).childCount)
    }

    @Test
    fun javaScriptHearsFlowEventsWhileItListens() {
        val react = startReact(*PackageList(null as ReactNativeHost?).packages.toTypedArray())
        val heard = mutableListOf<Any?>()
        react.addJSEventListener("PinwheelEvent") { heard += it }
        react.callNativeMethod("TelreLorEvents", "setListener")
        val flow = findWebView(react.createView("PinwheelView", mapOf("linkToken" to "lt-100")))!!

        press("login", flow)
        assertEquals(listOf(mapOf("name" to "login", "payload" to mapOf("accountId" to "acct-100", "platformId" to "plat-acme"))), heard)
        react.callNativeMethod("TelreLorEvents", "removeListener")
        press("exit", flow)
        assertEquals(1, heard.size)
    }

    private fun open(webView: WebView, url: String) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    /** The device's key store, which the JVM lacks: AES keys generated for an alias and kept in memory. */
    class TestKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "test key store") {
        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }

        companion object {
            val keys = Collections.synchronizedMap(HashMap<String, SecretKey>())
        }

        class Store : KeyStoreSpi() {
            override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
            override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
            override fun engineLoad(stream: InputStream?, password: CharArray?) {}
            override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String): Certificate? = null
            override fun engineGetCreationDate(alias: String): Date? = null
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
            override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
            override fun engineAliases() = Collections.enumeration(keys.keys.toList())
            override fun engineSize() = keys.size
            override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineGetCertificateAlias(cert: Certificate): String? = null
            override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        }

        class Generator : KeyGeneratorSpi() {
            private var alias = ""
            override fun engineInit(random: SecureRandom?) {}
            override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
            override fun engineInit(keysize: Int, random: SecureRandom?) {}
            override fun engineGenerateKey(): SecretKey =
                SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
        }
    }
}
