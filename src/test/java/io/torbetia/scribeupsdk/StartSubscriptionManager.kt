package io.torbetia.scribeupsdk

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError
import io.torbetia.scribeupsdk.di.modules.apiBaseUrl
import io.torbetia.scribeupsdk.ui.merchant.MerchantLoginActivity
import localserver.subscription.SubscriptionServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * README's subscription-manager command (not one of the tests): a host app opens the subscription manager for a
 * job; the user connects a merchant account by signing in on the merchant's site, then closes; printed as it goes.
 */
@RunWith(RobolectricTestRunner::class)
class StartSubscriptionManager {
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    private fun get(url: String, cookie: String = "") = http.newCall(Request.Builder().url(url).header("Cookie", cookie).build()).execute().body!!.string()

    /** The user taps a link of the page the web view shows (the page itself does not run here). */
    private fun tap(webView: WebView, page: String, id: String) {
        val link = Regex("id='$id' href='([^']+)'").find(get(page))!!.groupValues[1]
        println("The user taps $id: $link")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(50).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun run() {
        val server = SubscriptionServer.start()
        apiBaseUrl = server.baseUrl
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val widget = "${server.baseUrl}/widget/job-100"
        SubscriptionManager.getInstance().start(host, widget, "Acme", object : SubscriptionManagerListener {
            override fun onEvent(data: Map<String, Any?>) = println("Listener onEvent: $data")
            override fun onExit(error: SubscriptionManagerError?, data: Map<String, Any?>?) = println("Listener onExit: error=$error data=$data")
        })
        shadowOf(Looper.getMainLooper()).idle()
        val webView = host.findViewById<WebView>(R.id.webView)!!
        println("The manager shows \"${host.findViewById<TextView>(R.id.titleTextView)!!.text}\" with ${shadowOf(webView).lastLoadedUrl}")

        tap(webView, widget, "connect")
        var started: Intent? = null
        waitFor { started = shadowOf(host).nextStartedActivity; started != null }
        val login = Robolectric.buildActivity(MerchantLoginActivity::class.java, started).setup().get()
        val site = login.findViewById<WebView>(R.id.webView)!!
        println("The login screen shows \"${login.findViewById<TextView>(R.id.titleTextView)!!.text}\" with ${shadowOf(site).lastLoadedUrl}")

        // The user signs in on the merchant's site as grace; the site's account page loads in the login web view.
        val signIn = http.newCall(Request.Builder().url(shadowOf(site).lastLoadedUrl)
            .post(FormBody.Builder().add("user", "grace").add("password", "hopper").build()).build()).execute()
        val cookie = signIn.header("Set-Cookie")!!.substringBefore(";")
        println("The user signs in as grace: ${signIn.code}, cookie ${cookie.substringBefore("=")}")
        CookieManager.getInstance().setCookie(server.baseUrl, cookie)
        val account = signIn.header("Location")!!
        shadowOf(site).webViewClient.onPageFinished(site, account)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(site).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(get(account, cookie)))
        waitFor { login.isFinishing }

        println("Server: job-100 statuses ${server.statuses["job-100"]}, session ${server.sessions["job-100"]}")
        server.uploads.forEach { (path, upload) -> println("Server received upload $path (${upload.first}): ${String(upload.second).take(120)}") }
        tap(webView, widget, "event")
        tap(webView, widget, "close")
        server.stop()
    }
}
