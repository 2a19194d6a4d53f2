package localserver.support

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stands for the support library's backend: a small server on 127.0.0.1 that answers from its data
 * file (support.json: the company, its languages and menus) and from what it is sent.
 *
 * - POST auth/token {token}: the token is the payload the host app signed (a JWT); the server
 *   takes the device id from its payload and issues an access token bound to it.
 * - every other call needs "Authorization: Bearer <access token>", else 401; a token serves as many
 *   requests as the data file's "access_token_uses" (if set).
 * - GET company; GET menus?lang=&key=&channel= (names in the language asked for; a direct-access
 *   key gives the one menu that carries it, with the header Ujet-Direct-Access); POST in_app_ivr_calls
 *   {token, state, node_id} records the app's state in an in-app IVR call; GET audible_messages?lang= and
 *   audible_messages/queue_levels/{position}: where the call's clips are, by language;
 *   GET/POST {communication type}/surveys/{id}: the survey in a language, and its answers checked
 *   against its questions (the answer is the sign-off text).
 */
class SupportServer(dataFile: String = "/localserver/support/support.json") {

    private val data = JSONObject(SupportServer::class.java.getResourceAsStream(dataFile)!!.bufferedReader().readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val tokenUses = ConcurrentHashMap<String, Int>()
    private val ivrCallStates = ConcurrentHashMap<String, Int>()

    /** Paths of the requests received, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}$ROOT"

    init {
        server.createContext(ROOT) { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, JSONObject().put("message", e.toString()).toString())
            }
        }
    }

    fun start(): SupportServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix(ROOT)
        val query = parseQuery(exchange.requestURI.rawQuery)
        requests.add("${exchange.requestMethod} $path")
        if (exchange.requestMethod == "POST" && path == "auth/token") {
            val body = JSONObject(exchange.requestBody.bufferedReader().readText())
            val deviceId = deviceIdOf(body.optString("token"))
                ?: return send(exchange, 401, JSONObject().put("message", "Invalid token").toString())
            val accessToken = UUID.randomUUID().toString()
            accessTokens[accessToken] = deviceId
            return send(exchange, 200, JSONObject().put("authToken", accessToken)
                .put("payload", JSONObject().put("device_id", deviceId)).toString())
        }
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (bearer == null || !accessTokens.containsKey(bearer)) {
            return send(exchange, 401, JSONObject().put("message", "Unauthorized").toString())
        }
        // A token serves "access_token_uses" requests (no limit when the data file sets none).
        val uses = tokenUses.merge(bearer, 1, Int::plus)!!
        if (uses > data.optInt("access_token_uses", Int.MAX_VALUE)) {
            accessTokens.remove(bearer)
            return send(exchange, 401, JSONObject().put("message", "Token expired").toString())
        }
        when {
            exchange.requestMethod == "GET" && path == "company" ->
                send(exchange, 200, data.getJSONObject("company").toString())
            exchange.requestMethod == "GET" && path == "audible_messages" -> {
                val clips = data.getJSONObject("audible_messages")
                val language = query["lang"] ?: "en"
                val body = JSONObject()
                for (name in listOf("connecting_message", "recording_message", "default_wait_music")) {
                    body.put(name, JSONObject().put("url", audioUrl(clips.getString(name), language)))
                }
                send(exchange, 200, body.toString())
            }
            exchange.requestMethod == "GET" && path.startsWith("audible_messages/queue_levels/") -> {
                val levels = data.getJSONObject("audible_messages").getJSONArray("queue_levels")
                // Places past the last clip hear the last one.
                val position = path.substringAfterLast('/').toInt().coerceIn(0, levels.length() - 1)
                val clip = audioUrl(levels.getString(position), query["lang"] ?: "en")
                send(exchange, 200, JSONObject().put("queue_message", JSONObject().put("url", clip)).toString())
            }
            path.matches(Regex("[a-z_]+/surveys/\\d+")) -> {
                val survey = data.getJSONObject("survey")
                val language = query["lang"] ?: "en"
                val questions = survey.getJSONArray("questions")
                if (exchange.requestMethod == "GET") {
                    val localized = JSONArray()
                    for (i in 0 until questions.length()) {
                        val question = JSONObject(questions.getJSONObject(i).toString())
                        val texts = question.getJSONObject("display_text")
                        localized.put(question.put("display_text", texts.optString(language, texts.getString("en"))))
                    }
                    send(exchange, 200, JSONObject().put("id", path.substringAfterLast('/').toInt()).put("lang", language)
                        .put("questions", localized).put("sign_off_display_text", signOff(survey, language)).toString())
                } else {
                    // Each answer must name a question and, where the question lists them, be one of its answers.
                    val answers = JSONObject(exchange.requestBody.bufferedReader().readText()).getJSONObject("answers")
                    for (id in answers.keys()) {
                        val question = (0 until questions.length()).map { questions.getJSONObject(it) }
                            .firstOrNull { it.getInt("id").toString() == id }
                            ?: return send(exchange, 422, JSONObject().put("message", "No question $id").toString())
                        val valid = question.optJSONArray("valid_answers") ?: continue
                        if ((0 until valid.length()).none { valid.getJSONObject(it).getString("key") == answers.get(id).toString() }) {
                            return send(exchange, 422, JSONObject().put("message", "Invalid answer to $id").toString())
                        }
                    }
                    send(exchange, 200, JSONObject.quote(signOff(survey, language)))
                }
            }
            exchange.requestMethod == "GET" && path == "menus" -> {
                val language = query["lang"] ?: "en"
                val all = data.getJSONArray("menus")
                val key = query["key"]
                // A direct-access key answers with the one menu that carries it.
                val source = if (key == null) all
                else JSONArray((0 until all.length()).map { all.getJSONObject(it) }.filter { it.optString("key") == key })
                exchange.responseHeaders.add("Ujet-Direct-Access", (key != null).toString())
                send(exchange, 200, menus(source, language, query["channel"]).toString())
            }
            exchange.requestMethod == "POST" && path == "in_app_ivr_calls" -> {
                val body = JSONObject(exchange.requestBody.bufferedReader().readText())
                val token = body.optString("token").ifEmpty { null }
                    ?: return send(exchange, 400, JSONObject().put("message", "token is required").toString())
                ivrCallStates[token] = body.getInt("state")
                send(exchange, 200, JSONObject().put("token", token).put("state", ivrCallStates[token])
                    .put("node_id", body.opt("node_id")).toString())
            }
            else -> send(exchange, 404, JSONObject().put("message", "No such endpoint: $path").toString())
        }
    }

    /**
     * The menu tree with names in [language] (else English), less the menus that offer none of
     * the [channel] asked for.
     */
    private fun menus(source: JSONArray, language: String, channel: String?): JSONArray {
        val result = JSONArray()
        for (i in 0 until source.length()) {
            val menu = source.getJSONObject(i)
            val channels = menu.getJSONArray("channels")
            if (channel != null && (0 until channels.length()).none { channels.getJSONObject(it).getString("type") == channel }) continue
            val names = menu.getJSONObject("name")
            val item = JSONObject().put("id", menu.getInt("id"))
                .put("name", names.optString(language, names.getString("en")))
                .put("channels", channels)
            menu.optJSONArray("children")?.let { item.put("children", menus(it, language, channel)) }
            result.put(item)
        }
        return result
    }

    private fun signOff(survey: JSONObject, language: String): String =
        survey.getJSONObject("sign_off_display_text").let { it.optString(language, it.getString("en")) }

    private fun audioUrl(clip: String, language: String) = "${baseUrl}media/audio/${language}_$clip.mp3"

    private fun deviceIdOf(jwt: String): String? {
        val parts = jwt.split(".")
        if (parts.size != 3) return null
        val payload = try {
            JSONObject(String(Base64.getUrlDecoder().decode(parts[1])))
        } catch (e: Exception) {
            return null
        }
        return payload.optString("device_uuid").ifEmpty { null }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split("&")?.filter { it.contains("=") }?.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        } ?: emptyMap()

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val ROOT = "/api/v2/"
    }
}
