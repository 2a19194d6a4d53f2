package io.torbetia.scribeupsdk

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError
import io.torbetia.scribeupsdk.di.modules.apiBaseUrl
import io.torbetia.scribeupsdk.ui.CustomTabLauncherActivity
import io.torbetia.scribeupsdk.ui.SubscriptionManagerFragment
import io.torbetia.scribeupsdk.ui.merchant.MerchantLoginActivity
import localserver.subscription.SubscriptionServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionManagerTest {
    private lateinit var server: SubscriptionServer
    private lateinit var host: FragmentActivity
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val events = mutableListOf<Map<String, Any?>>()
    private val exits = mutableListOf<Pair<SubscriptionManagerError?, Map<String, Any?>?>>()

    @Before
    fun setUp() {
        server = SubscriptionServer.start()
        apiBaseUrl = server.baseUrl
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CookieManager.getInstance().removeAllCookies(null)
    }

    @After
    fun tearDown() = server.stop()

    private fun present(job: String): WebView {
        SubscriptionManager.present(host, "${server.baseUrl}/widget/$job", "Acme", object : SubscriptionManagerListener {
            override fun onEvent(data: Map<String, Any?>) { events += data }
            override fun onExit(error: SubscriptionManagerError?, data: Map<String, Any?>?) { exits += error to data }
        })
        shadowOf(Looper.getMainLooper()).idle()
        return host.findViewById<WebView>(R.id.webView)!!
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

    /** The link with [id] on the stand-in widget page as it is now. */
    private fun widgetLink(job: String, id: String): String {
        val page = http.newCall(Request.Builder().url("${server.baseUrl}/widget/$job").build()).execute().body!!.string()
        return Regex("id='$id' href='([^']+)'").find(page)!!.groupValues[1]
    }

    private fun waitFor(seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(done())
    }

    private fun payload(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    @Test
    fun widgetLoadsAndRoutesItsLinks() {
        val webView = present("job-100")
        assertEquals("${server.baseUrl}/widget/job-100", shadowOf(webView).lastLoadedUrl)

        assertTrue(open(webView, "torbetia-event://event?v=1&payload=" + payload("""{"data":{"step":"plans"}}""")))
        assertEquals(listOf(mapOf("step" to "plans")), events)

        open(webView, "x-safari-https://example.org/help")
        assertEquals("https://example.org/help", shadowOf(host).nextStartedActivity.dataString)
        open(webView, "x-inapp-https://example.org/terms")
        val tab = shadowOf(host).nextStartedActivity
        assertEquals(CustomTabLauncherActivity::class.java.name, tab.component!!.className)
        assertEquals("https://example.org/terms", tab.getStringExtra("url"))

        open(webView, "torbetia-event://close?v=1&payload=" + payload("""{"error":{"code":2002,"message":"no"},"data":{"a":1}}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(SubscriptionManagerError(2002, "no") to mapOf<String, Any?>("a" to 1)), exits)
        assertNull(host.supportFragmentManager.fragments.firstOrNull { it is SubscriptionManagerFragment })
    }

    /** Opens the merchant login from the widget's link and returns its web view. */
    private fun startLogin(widget: WebView, link: String): Pair<MerchantLoginActivity, WebView> {
        open(widget, link)
        var started: Intent? = null
        waitFor(10) { started = shadowOf(host).nextStartedActivity ?: started; started != null }
        assertEquals(MerchantLoginActivity::class.java.name, started!!.component!!.className)
        val login = Robolectric.buildActivity(MerchantLoginActivity::class.java, started).setup().get()
        return login to login.findViewById<WebView>(R.id.webView)!!
    }

    /** The page finishes loading in the login web view, which hands back [html] when asked for it, as JSON as a WebView does. */
    private fun pageLoaded(webView: WebView, url: String, html: String) {
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(html).replace("<", "\\u003C"))
    }

    @Test
    fun merchantLoginStartsTheJobAndUploadsThePage() {
        val widget = present("job-100")
        val (login, webView) = startLogin(widget, widgetLink("job-100", "connect"))
        assertEquals("${server.baseUrl}/merchant/acme/login", shadowOf(webView).lastLoadedUrl)

        val signIn = http.newCall(Request.Builder().url("${server.baseUrl}/merchant/acme/login")
            .post(FormBody.Builder().add("user", "ada").add("password", "lovelace").build()).build()).execute()
        val cookie = signIn.header("Set-Cookie")!!.substringBefore(";")
        CookieManager.getInstance().setCookie(server.baseUrl, cookie)
        val account = http.newCall(Request.Builder().url("${server.baseUrl}/merchant/acme/account").header("Cookie", cookie).build())
            .execute().body!!.string()
        pageLoaded(webView, "${server.baseUrl}/merchant/acme/account", account)

        waitFor(15) { login.isFinishing }
        assertEquals(listOf("pending", "started", "close"), server.statuses["job-100"])
        val (type, html) = server.uploads.getValue("/uploads/job-100/html")
        assertTrue(type.startsWith("text/html") && String(html).contains("Signed in as ada"))
        assertEquals(account, String(html))

        open(widget, widgetLink("job-100", "close"))
        assertEquals(mapOf("job_id" to "job-100", "status" to "close"), exits.single().second)
        assertNull(exits.single().first)
    }

    @Test
    fun failedAuthCheckReportsLoginFail() {
        val (login, webView) = startLogin(present("job-200"), widgetLink("job-200", "connect"))
        CookieManager.getInstance().setCookie(server.baseUrl, "acme_session=forged")
        pageLoaded(webView, "${server.baseUrl}/merchant/acme/account", "<html></html>")

        waitFor(40) { login.isFinishing }
        waitFor(5) { server.statuses["job-200"]?.last() == "login_fail" }
        assertNull(server.sessions["job-200"])
    }

    @Test
    fun rejectedEnvironmentOpensNoLogin() {
        val widget = present("job-100")
        open(widget, "torbetia://?token=tok-100&job_id=job-100&env=dev")
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(host).nextStartedActivity)
        assertNull(server.statuses["job-100"])
    }

    @Test
    fun customTabOpensItsUrlAndClosesOnCloseSafari() {
        val controller = Robolectric.buildActivity(
            CustomTabLauncherActivity::class.java, Intent().putExtra("url", "https://example.org/pay")
        ).setup()
        assertEquals("https://example.org/pay", shadowOf(controller.get()).nextStartedActivity.dataString)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("torbetia://elsewhere")))
        assertFalse(controller.get().isFinishing)
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("torbetia://closeSafari")))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun hostFragmentWithoutContainerIsRefused() {
        val fragment = Fragment().also { host.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
        assertThrows(IllegalStateException::class.java) { SubscriptionManager.present(fragment, "${server.baseUrl}/widget/job-100") }
    }
}
