// Stands for the support library's backend: a small server on 127.0.0.1 that answers from its data
// file (support.json: the company, its languages and menus) and from what it is sent.
//
// - POST auth/token {token}: the token is the payload the host app signed (a JWT); the server
//   takes the device id from its payload and issues an access token bound to it.
// - every other call needs "Authorization: Bearer <access token>", else 401; a token serves as many
//   requests as the data file's "access_token_uses" (if set).
// - GET company; GET menus?lang=&key=&channel= (names in the language asked for; a direct-access
//   key gives the one menu that carries it, with the header Ujet-Direct-Access); POST in_app_ivr_calls
//   {token, state, node_id} records the app's state in an in-app IVR call; GET audible_messages?lang= and
//   audible_messages/queue_levels/{position}: where the call's clips are, by language;
//   GET/POST {communication type}/surveys/{id}: the survey in a language, and its answers checked
//   against its questions (the answer is the sign-off text).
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

class SupportServer(dataFile: String = "/localserver/support/support.json") {

    private val data = JSONObject(SupportServer::class.java.getResourceAsStream(dataFile)!!.bufferedReader().readText())
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val tokenUses = ConcurrentHashMap<String, Int>()
    private val ivrCallStates = ConcurrentHashMap<String, Int>()
    private val chats = ConcurrentHashMap<Int, JSONObject>()
    private val calls = ConcurrentHashMap<Int, JSONObject>()
    private val transcripts = ConcurrentHashMap<String, MutableList<JSONObject>>()
    private val storage = ConcurrentHashMap<String, ByteArray>()
    private val media = ConcurrentHashMap<String, JSONObject>()
    private val ids = java.util.concurrent.atomic.AtomicInteger(1000)

    /** The e-mails the app sent (POST emails), in order. */
    val emails: MutableList<JSONObject> = java.util.concurrent.CopyOnWriteArrayList()

    /** The deflected events the app reported, in order. */
    val deflectedEvents: MutableList<JSONObject> = java.util.concurrent.CopyOnWriteArrayList()

    /** Paths of the requests received, in order. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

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
        // Storage and the chat transport are reached with their own credentials, not the access token.
        if (exchange.requestMethod == "POST" && path == "storage") return store(exchange)
        if (exchange.requestMethod == "GET" && path.startsWith("media/audio/")) return audio(exchange, path.substringAfterLast('/'))
        if (path.startsWith("transport/")) return transport(exchange, path, query)
        if (exchange.requestMethod == "GET" && path.startsWith("pages/")) return page(exchange, path.substringAfter('/'))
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
                send(exchange, 200, withBase(data.getJSONObject("company").toString()))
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
                send(exchange, 200, withBase(menus(source, language, query["channel"]).toString()))
            }
            exchange.requestMethod == "POST" && path == "in_app_ivr_calls" -> {
                val body = JSONObject(exchange.requestBody.bufferedReader().readText())
                val token = body.optString("token").ifEmpty { null }
                    ?: return send(exchange, 400, JSONObject().put("message", "token is required").toString())
                ivrCallStates[token] = body.getInt("state")
                val answer = JSONObject().put("token", token).put("state", ivrCallStates[token]).put("node_id", body.opt("node_id"))
                // A menu's node opens the call the end user's phone call joins (an in-app IVR call).
                body.optString("node_id").toIntOrNull()?.let { menuId ->
                    val id = ids.incrementAndGet()
                    calls[id] = JSONObject().put("id", id).put("menu_id", menuId).put("status", "connecting")
                        .put("call_type", "in_app_ivr").put("phone_number", token)
                        .put("rating_enabled", data.optBoolean("rating_enabled")).put("conversation_id", "call-$id").put("conversation_key", UUID.randomUUID().toString())
                    answer.put("call_id", id)
                }
                send(exchange, 200, answer.toString())
            }
            exchange.requestMethod == "POST" && path == "chats" -> {
                val body = JSONObject(exchange.requestBody.bufferedReader().readText())
                // The custom data must come signed by the host app (a JWT).
                if (body.optString("signed_custom_data").split(".").size != 3) {
                    return send(exchange, 422, JSONObject().put("message", "signed_custom_data is required").toString())
                }
                val menu = findMenu(data.getJSONArray("menus"), body.getInt("menu_id"))
                    ?: return send(exchange, 404, JSONObject().put("message", "No menu ${body.opt("menu_id")}").toString())
                val id = ids.incrementAndGet()
                val session = UUID.randomUUID().toString()
                transcripts[session] = java.util.concurrent.CopyOnWriteArrayList()
                chats[id] = JSONObject().put("id", id).put("menu_id", menu.getInt("id")).put("lang", body.optString("lang", "en"))
                    .put("status", if (menu.optBoolean("virtual_agent")) "va_assigned" else "queued")
                    .put("session_id", session).put("transport_type", "local").put("transport_token", UUID.randomUUID().toString())
                    .put("rating_enabled", data.optBoolean("rating_enabled")).put("conversation_id", "chat-$id").put("conversation_key", UUID.randomUUID().toString())
                send(exchange, 200, chats[id].toString())
            }
            path.matches(Regex("chats/\\d+")) -> {
                val chat = chats[path.substringAfter('/').toInt()]
                    ?: return send(exchange, 404, JSONObject().put("message", "No chat $path").toString())
                if (exchange.requestMethod == "PUT") {
                    val body = JSONObject(exchange.requestBody.bufferedReader().readText())
                    for (key in listOf("status", "post_session_transfer_status")) if (body.has(key)) chat.put(key, body.getString(key))
                }
                send(exchange, 200, chat.toString())
            }
            exchange.requestMethod == "GET" && path.matches(Regex("menus/\\d+/virtual_agent_settings")) -> {
                val menu = findMenu(data.getJSONArray("menus"), path.split('/')[1].toInt())
                    ?: return send(exchange, 404, JSONObject().put("message", "No menu $path").toString())
                send(exchange, 200, JSONObject().put("enabled", menu.optBoolean("virtual_agent"))
                    .put("escalation_enabled", menu.optBoolean("virtual_agent")).toString())
            }
            exchange.requestMethod == "GET" && path.matches(Regex("media/\\d+")) -> {
                // A media file registered with a communication (or an agent's), under its own name.
                val item = media.values.firstOrNull { it.getInt("id").toString() == path.substringAfter('/') }
                    ?: return send(exchange, 404, JSONObject().put("message", "No media $path").toString())
                val bytes = storage[item.getString("path")]!!
                exchange.responseHeaders.add("X-File-Name", item.optString("file_name", item.getString("path").substringAfterLast('/')))
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            exchange.requestMethod == "GET" && path.matches(Regex("chats/\\d+/transcript")) -> {
                val chat = chats[path.split('/')[1].toInt()]
                    ?: return send(exchange, 404, JSONObject().put("message", "No chat $path").toString())
                val lines = transcripts[chat.getString("session_id")].orEmpty().map {
                    "${it.getString("memberIdentity")}: ${it.getJSONObject("content").optString("content")}"
                }
                val pdf = pdf(listOf("Chat ${chat.getInt("id")}") + lines)
                exchange.responseHeaders.add("Content-Type", "application/pdf")
                exchange.sendResponseHeaders(200, pdf.size.toLong())
                exchange.responseBody.use { it.write(pdf) }
            }
            exchange.requestMethod == "GET" && path.matches(Regex("menus/\\d+/time_slots")) -> {
                // The next half hours of the coming hours the data file names, from the next full half hour on.
                val slot = 30 * 60 * 1000L
                val first = (System.currentTimeMillis() / slot + 1) * slot
                val slots = JSONArray()
                repeat(data.optInt("scheduling_hours", 4) * 2) { slots.put(java.time.Instant.ofEpochMilli(first + it * slot).toString()) }
                send(exchange, 200, slots.toString())
            }
            exchange.requestMethod == "GET" && path.matches(Regex("menus/\\d+/wait_times")) -> {
                // Each call already waiting in the menu's queue adds the data file's seconds per call.
                val menuId = path.split('/')[1].toInt()
                val waiting = calls.values.count { it.getInt("menu_id") == menuId && it.getString("status") == "queued" }
                send(exchange, 200, JSONObject().put("wait_seconds", (waiting + 1) * data.optInt("wait_seconds_per_call", 60)).toString())
            }
            exchange.requestMethod == "POST" && path == "emails" -> {
                val email = JSONObject(exchange.requestBody.bufferedReader().readText())
                if (email.optString("email").isEmpty()) {
                    return send(exchange, 422, JSONObject().put("message", "email is required").toString())
                }
                emails.add(email)
                send(exchange, 200, JSONObject().put("id", ids.incrementAndGet()).put("status", "sent").toString())
            }
            exchange.requestMethod == "POST" && path == "deflected_events" -> {
                val event = JSONObject(exchange.requestBody.bufferedReader().readText()).optJSONObject("deflected_event")
                if (event == null || event.optString("event_type").isEmpty()) {
                    return send(exchange, 422, JSONObject().put("message", "event_type is required").toString())
                }
                val company = data.getJSONObject("company")
                if (event.optString("company_token") != company.optString("token") || event.optInt("company_id") != company.optInt("id")) {
                    return send(exchange, 403, JSONObject().put("message", "Not the company's event").toString())
                }
                deflectedEvents.add(event)
                send(exchange, 200, JSONObject.quote("recorded ${deflectedEvents.size}"))
            }
            exchange.requestMethod == "POST" && path == "calls" -> {
                val body = JSONObject(exchange.requestBody.bufferedReader().readText())
                val menu = findMenu(data.getJSONArray("menus"), body.getInt("menu_id"))
                // A scheduled call needs the menu's scheduled_call channel (or its voice call), a call now its voice call.
                val scheduled = body.optString("call_type") == "scheduled"
                val wanted = if (scheduled) setOf("scheduled_call", "voice_call") else setOf("voice_call")
                if (menu == null || (0 until menu.getJSONArray("channels").length()).none {
                        menu.getJSONArray("channels").getJSONObject(it).getString("type") in wanted }) {
                    return send(exchange, 422, JSONObject().put("message", "No ${wanted.first()} in menu ${body.opt("menu_id")}").toString())
                }
                if (scheduled && (body.optString("scheduled_at").isEmpty() || body.optString("end_user_phone_number").isEmpty())) {
                    return send(exchange, 422, JSONObject().put("message", "scheduled_at and end_user_phone_number are required").toString())
                }
                val id = ids.incrementAndGet()
                calls[id] = JSONObject().put("id", id).put("menu_id", menu.getInt("id")).put("status", if (scheduled) "scheduled" else "queued")
                    .put("call_type", body.optString("call_type", "voip"))
                    .put("rating_enabled", data.optBoolean("rating_enabled")).put("conversation_id", "call-$id").put("conversation_key", UUID.randomUUID().toString())
                if (scheduled) calls[id]!!.put("scheduled_at", body.getString("scheduled_at")).put("end_user_phone_number", body.getString("end_user_phone_number"))
                send(exchange, 200, calls[id].toString())
            }
            path.matches(Regex("calls/\\d+(/tokens|/smart_actions)?")) -> {
                val call = calls[path.split('/')[1].toInt()]
                    ?: return send(exchange, 404, JSONObject().put("message", "No call $path").toString())
                when {
                    path.endsWith("/tokens") -> send(exchange, 200, JSONObject().put("token", "call-${call.getInt("id")}-${UUID.randomUUID()}").toString())
                    path.endsWith("/smart_actions") -> send(exchange, 200, JSONObject.quote("ok"))
                    else -> send(exchange, 200, call.toString())
                }
            }
            path.matches(Regex("(chats|calls)/\\d+/(photos|videos)(/upload)?")) -> {
                val (type, id, kind) = path.split('/')
                if ((if (type == "chats") chats else calls)[id.toInt()] == null) {
                    return send(exchange, 404, JSONObject().put("message", "No $type $id").toString())
                }
                if (path.endsWith("/upload")) {
                    val key = "$type/$id/$kind/${UUID.randomUUID()}"
                    return send(exchange, 200, JSONObject().put("url", "${baseUrl}storage")
                        .put("fields", JSONObject().put("key", key).put("policy", UUID.randomUUID().toString())).toString())
                }
                // Registers the files stored under the given paths; a path that storage never got is refused.
                val files = JSONObject(exchange.requestBody.bufferedReader().readText()).optJSONArray("media_files") ?: JSONArray()
                val registered = JSONArray()
                for (i in 0 until files.length()) {
                    val filePath = files.getJSONObject(i).getString("path")
                    if (!storage.containsKey(filePath)) return send(exchange, 422, JSONObject().put("message", "Not stored: $filePath").toString())
                    val item = JSONObject().put("id", ids.incrementAndGet()).put("path", filePath).put("size", storage[filePath]!!.size)
                    media[filePath] = item
                    registered.put(item)
                }
                send(exchange, 200, if (kind == "videos") registered.getJSONObject(0).toString() else registered.toString())
            }
            path.matches(Regex("(chats|calls)/\\d+/(smart_actions/\\d+(/notified)?|pre_session_smart_action|cobrowse)")) -> {
                val parts = path.split('/')
                val communication = (if (parts[0] == "chats") chats else calls)[parts[1].toInt()]
                    ?: return send(exchange, 404, JSONObject().put("message", "No ${parts[0]} ${parts[1]}").toString())
                // What the app reports of a smart action is kept with the communication, by action.
                val body = exchange.requestBody.bufferedReader().readText().ifEmpty { "{}" }
                val actions = communication.optJSONObject("smart_actions") ?: JSONObject().also { communication.put("smart_actions", it) }
                val name = if (parts[2] == "smart_actions") parts.drop(3).joinToString("/") else parts[2]
                actions.put(name, JSONObject(body))
                send(exchange, 200, JSONObject().put(name, actions.get(name)).toString())
            }
            exchange.requestMethod == "POST" && path.matches(Regex("conversations/[a-z]+-\\d+/(texts|verifications)")) -> {
                val (_, conversationId, kind) = path.split('/')
                val communication = (chats.values + calls.values).firstOrNull { it.getString("conversation_id") == conversationId }
                if (communication == null || exchange.requestHeaders.getFirst("Conversation-Key") != communication.getString("conversation_key")) {
                    return send(exchange, 403, JSONObject().put("message", "Not in conversation $conversationId").toString())
                }
                val body = JSONObject(exchange.requestBody.bufferedReader().readText())
                val received = communication.optJSONArray(kind) ?: JSONArray().also { communication.put(kind, it) }
                received.put(body)
                send(exchange, 200, JSONObject().put("received", received.length()).toString())
            }
            else -> send(exchange, 404, JSONObject().put("message", "No such endpoint: $path").toString())
        }
    }

    /** An agent's file, served at media/{id}; returns the id for a message's media_id. */
    fun agentMedia(fileName: String, bytes: ByteArray): Int {
        val id = ids.incrementAndGet()
        val key = "agents/$id/$fileName"
        storage[key] = bytes
        media[key] = JSONObject().put("id", id).put("path", key).put("file_name", fileName).put("size", bytes.size)
        return id
    }

    /** The data file's "{base}" stands for this server's base URL. */
    private fun withBase(json: String) = json.replace("{base}", baseUrl.replace("/", "\\/"))

    /** A help page (FAQ, web page, a link's target): its title is its name. */
    private fun page(exchange: HttpExchange, name: String) {
        val title = name.replace('_', ' ').replaceFirstChar { it.uppercase() }
        val html = "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>".toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=UTF-8")
        exchange.sendResponseHeaders(200, html.size.toLong())
        exchange.responseBody.use { it.write(html) }
    }

    /** A one-page PDF with [lines] of text. */
    private fun pdf(lines: List<String>): ByteArray {
        val text = lines.joinToString(" T* ") { "(" + it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj" }
        val stream = "BT /F1 12 Tf 14 TL 50 750 Td $text ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** The chat [id] as the server holds it (with the smart actions, texts and verifications it got). */
    fun chat(id: Int): JSONObject? = chats[id]

    /** The call [id] as the server holds it. */
    fun call(id: Int): JSONObject? = calls[id]

    /** The status of the call [id] changes, as an agent or the phone network would change it. */
    fun setCallStatus(id: Int, status: String) {
        calls[id]?.put("status", status)
    }

    /** The media files registered with communications, by storage path. */
    val registeredMedia: Map<String, JSONObject> get() = media

    /**
     * An agent (or virtual agent) says [content] in the chat [chatId]: it joins the transcript the app's transport
     * reads, and the chat counts as assigned.
     */
    fun agentSays(chatId: Int, memberIdentity: String, content: JSONObject) {
        val chat = chats[chatId] ?: return
        if (chat.getString("status") == "queued") chat.put("status", "assigned")
        transcripts[chat.getString("session_id")]?.add(JSONObject().put("memberIdentity", memberIdentity)
            .put("timestamp", System.currentTimeMillis()).put("content", content))
    }

    /** The messages of the chat [chatId], in order. */
    fun transcript(chatId: Int): List<JSONObject> =
        chats[chatId]?.let { transcripts[it.getString("session_id")]?.toList() } ?: emptyList()

    /**
     * The chat transport: POST transport/{session}/messages stores what the app says, GET transport/{session}/messages
     * ?after=n gives the messages after the n-th. The chat's transport token is the credential.
     */
    private fun transport(exchange: HttpExchange, path: String, query: Map<String, String>) {
        val session = path.split('/').getOrNull(1)
        val chat = chats.values.firstOrNull { it.getString("session_id") == session }
        if (chat == null || exchange.requestHeaders.getFirst("Transport-Token") != chat.getString("transport_token")) {
            return send(exchange, 401, JSONObject().put("message", "Unauthorized").toString())
        }
        val transcript = transcripts[session]!!
        if (exchange.requestMethod == "POST") {
            val message = JSONObject(exchange.requestBody.bufferedReader().readText())
            transcript.add(JSONObject().put("memberIdentity", "end_user").put("timestamp", System.currentTimeMillis())
                .put("content", message))
            return send(exchange, 200, JSONObject().put("index", transcript.size).toString())
        }
        val after = query["after"]?.toInt() ?: 0
        send(exchange, 200, JSONArray(transcript.toList().drop(after)).toString())
    }

    /**
     * A clip: a WAV file of silence (8 kHz, 8 bit, mono) as long as the clip's name has letters, in tenths of a second.
     */
    private fun audio(exchange: HttpExchange, name: String) {
        val samples = 800 * name.substringBefore('.').count { it.isLetter() }
        val wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(samples)
        repeat(samples) { wav.put(128.toByte()) }
        exchange.responseHeaders.add("Content-Type", "audio/wav")
        exchange.sendResponseHeaders(200, wav.capacity().toLong())
        exchange.responseBody.use { it.write(wav.array()) }
    }

    /** Keeps what a presigned post sends: the file's size, under the form's "key". */
    private fun store(exchange: HttpExchange) {
        val body = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1)
        val key = Regex("name=\"key\"\r\n\r\n([^\r\n]+)").find(body)?.groupValues?.get(1)
        val file = Regex("filename=\"[^\"]*\"\r\n(?:[^\r\n]+\r\n)*\r\n").find(body)
        if (key == null || file == null) return send(exchange, 400, JSONObject().put("message", "key and file are required").toString())
        // The file runs from the part's headers to the CRLF before the closing boundary.
        val end = body.lastIndexOf("\r\n--", body.length - 1)
        storage[key] = body.substring(file.range.last + 1, maxOf(end, file.range.last + 1)).toByteArray(Charsets.ISO_8859_1)
        send(exchange, 201, JSONObject().put("key", key).toString())
    }

    private fun findMenu(menus: JSONArray, id: Int): JSONObject? {
        for (i in 0 until menus.length()) {
            val menu = menus.getJSONObject(i)
            if (menu.getInt("id") == id) return menu
            menu.optJSONArray("children")?.let { children -> findMenu(children, id)?.let { return it } }
        }
        return null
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

    private fun audioUrl(clip: String, language: String) = "${baseUrl}media/audio/${language}_$clip.wav"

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

        /**
         * One server for the tests that go through the library's Injection (which keeps one API client, bound to the
         * first base URL it saw, for the whole run).
         */
        @JvmStatic
        val shared: SupportServer by lazy { SupportServer().start() }
    }
}
