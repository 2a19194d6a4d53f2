// Local replacement for the subscription manager's server (jobs, sessions, status updates, presigned uploads),
// the widget page and a merchant's login site, on 127.0.0.1. Answers are computed from the requests and from
// data.json beside this file. The library reaches it through io.torbetia.scribeupsdk.di.modules.apiBaseUrl.
package localserver.subscription

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class SubscriptionServer private constructor(private val server: HttpServer) {
    val baseUrl = "http://127.0.0.1:${server.address.port}"
    private val data = JSONObject(javaClass.getResource("data.json")!!.readText())

    /** Status history of each job, newest last ("pending" at first). */
    val statuses = ConcurrentHashMap<String, MutableList<String>>()
    /** Session ids created for each job. */
    val sessions = ConcurrentHashMap<String, String>()
    /** Uploaded files by path ("/uploads/{jobId}/{kind}"): content type and body. */
    val uploads = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val merchantSessions = ConcurrentHashMap<String, String>()

    fun stop() = server.stop(0)

    private fun job(id: String): JSONObject? =
        (0 until data.getJSONArray("jobs").length()).map { data.getJSONArray("jobs").getJSONObject(it) }.firstOrNull { it.getString("id") == id }

    private fun handle(x: HttpExchange) {
        val path = x.requestURI.path
        val parts = path.trim('/').split('/')
        val body = x.requestBody.readBytes()
        try {
            when {
                path.startsWith("/api/v1/iris/") -> api(x, parts.drop(3), body)
                parts[0] == "uploads" && x.requestMethod == "PUT" && job(parts[1]) != null -> {
                    uploads[path] = (x.requestHeaders.getFirst("Content-Type") ?: "") to body
                    send(x, 200, "", "text/plain")
                }
                parts[0] == "widget" && job(parts.getOrElse(1) { "" }) != null -> widget(x, job(parts[1])!!)
                parts[0] == "merchant" && data.getJSONObject("merchants").has(parts.getOrElse(1) { "" }) -> merchant(x, parts[1], parts.drop(2).joinToString("/"), body)
                else -> send(x, 404, "not found", "text/plain")
            }
        } catch (e: Exception) {
            send(x, 500, JSONObject().put("detail", e.toString()).toString())
        }
    }

    private fun api(x: HttpExchange, parts: List<String>, body: ByteArray) {
        val job = job(parts.getOrElse(1) { "" })
        val authorized = job != null && x.requestHeaders.getFirst("Authorization") == "Bearer " + job.getString("token")
        when (parts[0]) {
            "jobs" -> when {
                job == null -> send(x, 404, JSONObject().put("detail", "job not found").toString())
                !authorized -> send(x, 401, JSONObject().put("detail", "invalid token").toString())
                else -> send(x, 200, jobJson(job).toString())
            }
            "update" -> {
                if (job == null || !authorized) return send(x, if (job == null) 404 else 401, JSONObject().put("detail", "refused").toString())
                val req = JSONObject(String(body))
                val id = job.getString("id")
                val success = if (req.has("sessionId")) {
                    (sessions[id] == req.getString("sessionId") && req.optString("token") == job.getString("token"))
                        .also { if (it) history(id).add("started") }
                } else {
                    history(id).add(req.getString("status")); true
                }
                send(x, 200, JSONObject().put("success", success).toString())
            }
            "sessions" -> {
                val req = JSONObject(String(body))
                val forJob = job(req.optString("jobId"))
                val merchant = data.getJSONObject("merchants").keys().asSequence()
                    .firstOrNull { data.getJSONObject("merchants").getJSONObject(it).getString("id") == parts.getOrElse(1) { "" } }
                if (forJob == null || merchant == null || x.requestHeaders.getFirst("Authorization") != "Bearer " + forJob.getString("token")) {
                    return send(x, 404, JSONObject().put("detail", "unknown job or merchant").toString())
                }
                val cookies = req.getJSONArray("cookies")
                val valid = (0 until cookies.length()).map { cookies.getJSONObject(it) }
                    .any { it.optString("name") == "${merchant}_session" && merchantSessions.containsKey(it.optString("value")) }
                val res = JSONObject().put("valid", valid)
                if (valid) res.put("id", "sess-" + UUID.randomUUID()).also { sessions[forJob.getString("id")] = it.getString("id") }
                send(x, 200, res.toString())
            }
            else -> send(x, 404, JSONObject().put("detail", "not found").toString())
        }
    }

    private fun history(jobId: String) = statuses.getOrPut(jobId) { java.util.concurrent.CopyOnWriteArrayList(listOf("pending")) }

    private fun jobJson(job: JSONObject): JSONObject {
        val id = job.getString("id")
        val merchant = JSONObject(data.getJSONObject("merchants").getJSONObject(job.getString("merchant")).toString().replace("{base}", baseUrl))
        return JSONObject().put("id", id).put("status", history(id).last()).put("type", "cancel")
            .put("created", "2026-01-01T00:00:00Z").put("modified", "2026-01-01T00:00:00Z")
            .put("external_user_id", job.getString("external_user_id")).put("merchant", merchant)
            .put("sdk_uploads", JSONObject().put("sdk_html", "$baseUrl/uploads/$id/html").put("sdk_logs", "$baseUrl/uploads/$id/logs"))
    }

    /** The widget page: a link that opens the merchant login while the job waits, and one that closes with the job's state after. */
    private fun widget(x: HttpExchange, job: JSONObject) {
        val id = job.getString("id")
        val status = history(id).last()
        fun payload(o: JSONObject) = Base64.getUrlEncoder().withoutPadding().encodeToString(o.toString().toByteArray())
        val state = JSONObject().put("job_id", id).put("status", status)
        val links = if (status == "pending") {
            "<a id='connect' href='torbetia://?token=${job.getString("token")}&job_id=$id&env=${job.getString("env")}'>Connect</a>"
        } else {
            "<a id='event' href='torbetia-event://event?v=1&payload=${payload(JSONObject().put("data", state))}'>Status</a>" +
                "<a id='close' href='torbetia-event://close?v=1&payload=${payload(JSONObject().put("data", state))}'>Done</a>"
        }
        send(x, 200, "<html><head><title>Subscriptions</title></head><body>$links</body></html>", "text/html")
    }

    private fun merchant(x: HttpExchange, merchant: String, page: String, body: ByteArray) {
        val cookie = x.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }.map { it.trim().split("=", limit = 2) }
            .firstOrNull { it[0] == "${merchant}_session" }?.getOrNull(1)
        val user = cookie?.let { merchantSessions[it] }
        when {
            page == "login" && x.requestMethod == "POST" -> {
                val form = String(body).split("&").map { it.split("=", limit = 2) }
                    .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
                val users = data.getJSONObject("users").getJSONArray(merchant)
                val ok = (0 until users.length()).map { users.getJSONObject(it) }
                    .any { it.getString("user") == form["user"] && it.getString("password") == form["password"] }
                if (!ok) return send(x, 200, loginForm(merchant, "Wrong user or password"), "text/html")
                val session = UUID.randomUUID().toString()
                merchantSessions[session] = form.getValue("user")
                x.responseHeaders.add("Set-Cookie", "${merchant}_session=$session; Path=/")
                x.responseHeaders.add("Location", "$baseUrl/merchant/$merchant/account")
                send(x, 302, "", "text/plain")
            }
            page == "login" -> send(x, 200, loginForm(merchant, ""), "text/html")
            page == "account" && user != null ->
                send(x, 200, "<html><body><div class='promo'>Offer</div><p>Signed in as $user</p><a class='signup' href='#'>Sign up</a></body></html>", "text/html")
            page == "api/me" && user != null -> send(x, 200, JSONObject().put("user", user).toString())
            page == "api/me" -> send(x, 401, JSONObject().put("detail", "not signed in").toString())
            else -> {
                x.responseHeaders.add("Location", "$baseUrl/merchant/$merchant/login")
                send(x, 302, "", "text/plain")
            }
        }
    }

    private fun loginForm(merchant: String, error: String) =
        "<html><body><form method='post' action='/merchant/$merchant/login'><p>$error</p>" +
            "<input name='user'><input name='password' type='password'><button>Sign in</button></form></body></html>"

    private fun send(x: HttpExchange, code: Int, text: String, type: String = "application/json") {
        val bytes = text.toByteArray()
        x.responseHeaders.add("Content-Type", type)
        x.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Starts a server on a free port of 127.0.0.1. */
        fun start(): SubscriptionServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            return SubscriptionServer(http).also { s ->
                http.createContext("/") { s.handle(it) }
                http.start()
            }
        }
    }
}
