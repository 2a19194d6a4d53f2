// Local replacement for the hosted Pinwheel flow's page, on 127.0.0.1. For the link token it is asked for, the page
// offers the messages the flow's page sends through the JavaScript bridge (events, internal commands, a download,
// Homer) as buttons, and lists the replies the app posts back. Link data comes from links.json beside this file; the
// Homer page is the subscription widget at homerBaseUrl. The library reaches it through the setting
// com.jaltevia.pinwheel_android.bridge.pinwheelLinkUrl.
package localserver.pinwheel

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONObject

class PinwheelPageServer private constructor(private val server: HttpServer, private val homerBaseUrl: String) {
    val baseUrl = "http://127.0.0.1:${server.address.port}/"
    private val links = JSONObject(javaClass.getResource("links.json")!!.readText())

    fun stop() = server.stop(0)

    private fun handle(x: HttpExchange) {
        val query = x.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val link = links.optJSONObject(query["linkToken"].orEmpty())
        when {
            x.requestURI.path.startsWith("/forms/") && link != null ->
                send(x, 200, "%PDF-1.4\n% Direct deposit form for ${link.getString("employer")}\n%%EOF\n".toByteArray(), "application/pdf")
            x.requestURI.path == "/" && link != null -> send(x, 200, page(query, link).toByteArray(), "text/html")
            x.requestURI.path == "/edge/" && link != null -> send(x, 200,
                "<html><head><title>${link.getString("platformName")}</title><script src='/edge/tracker.js'></script></head><body>Sign in</body></html>".toByteArray(), "text/html")
            else -> send(x, 404, "unknown link token".toByteArray(), "text/plain")
        }
    }

    private fun page(query: Map<String, String>, link: JSONObject): String {
        val token = query.getValue("linkToken")
        fun event(name: String, payload: JSONObject = JSONObject()) =
            JSONObject().put("type", "PINWHEEL_EVENT").put("eventName", name).put("payload", payload)
        fun command(name: String, payload: JSONObject) =
            JSONObject().put("type", "PINWHEEL_INTERNAL_COMM_UP").put("eventName", name).put("payload", payload)
        val platform = JSONObject().put("platformId", link.getString("platformId"))
        val messages = linkedMapOf(
            "open" to event("open"),
            "select_platform" to event("select_platform", JSONObject().put("selectedPlatformId", link.getString("platformId"))
                .put("selectedPlatformName", link.getString("platformName"))),
            "login_attempt" to event("login_attempt", platform),
            "login" to event("login", JSONObject(platform.toString()).put("accountId", link.getString("accountId"))),
            "error" to event("error", JSONObject().put("type", "PLATFORM_ERROR").put("code", "LOGIN_FAILED").put("message", "Login failed").put("pendingRetry", true)),
            "success" to event("success", JSONObject(platform.toString()).put("accountId", link.getString("accountId")).put("job", "direct_deposit_switch")),
            "exit" to event("exit"),
            "storage_set" to command("storage_set", JSONObject().put("key", "session").put("value", "$token:${link.getString("accountId")}")),
            "storage_get" to command("storage_get", JSONObject().put("key", "session")),
            "storage_delete" to command("storage_delete", JSONObject().put("key", "session")),
            "download" to JSONObject().put("type", "PINWHEEL_URL_DOWNLOAD_EVENT")
                .put("payload", JSONObject().put("url", "${baseUrl}forms/dd.pdf?linkToken=$token").put("fileName", "dd_form_$token.pdf")),
            "edge_request" to command("edge_request", JSONObject().put("url", "${baseUrl}edge/?linkToken=$token")
                .put("interceptRequests", org.json.JSONArray().put("${baseUrl}edge/tracker"))),
            "browser_visibility" to command("browser_visibility", JSONObject().put("visible", false)),
            "xm_request" to command("xm_request", JSONObject().put("key", "title").put("script", "document.title")),
            "analytics_request" to command("analytics_request", JSONObject()),
            "browser_close" to command("browser_close", JSONObject()),
            "homer_open" to command("homer_open", JSONObject().put("homerUrl", "$homerBaseUrl/widget/${link.getString("homerJob")}")),
        )
        val buttons = messages.entries.joinToString("\n") { (name, m) ->
            "<button id='$name' data-message='$m' onclick='send(this)'>$name</button>"
        }
        return """<html><head><title>${link.getString("employer")} direct deposit</title>
<script>
function send(button) { PinwheelAndroid.onLinkMessage(button.dataset.message); }
window.addEventListener('message', function(e) {
  if (!e.data || e.data.type != 'PINWHEEL_INTERNAL_COMM_DOWN') return;
  var item = document.createElement('li');
  item.textContent = e.data.eventName + ' ' + JSON.stringify(e.data.payload || {});
  document.getElementById('replies').appendChild(item);
  if (e.data.eventName == 'go_back') history.back();
});
</script></head>
<body class='${if (query["useDarkMode"] == "true") "dark" else "light"}'>
$buttons
<ul id='replies'></ul>
</body></html>"""
    }

    private fun send(x: HttpExchange, code: Int, body: ByteArray, type: String) {
        x.responseHeaders.add("Content-Type", type)
        x.sendResponseHeaders(code, body.size.toLong())
        x.responseBody.use { it.write(body) }
    }

    companion object {
        /** Starts a server on a free port of 127.0.0.1; [homerBaseUrl] serves the subscription widget. */
        fun start(homerBaseUrl: String): PinwheelPageServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            return PinwheelPageServer(http, homerBaseUrl).also { s ->
                http.createContext("/") { s.handle(it) }
                http.start()
            }
        }
    }
}
