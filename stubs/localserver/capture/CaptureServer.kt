// Local replacement of the document-capture library's backend (session start, modules, step
// submissions, uploads, device session, analytics events). The accepted public keys, the module sequence
// of each key's flow and the modules come from flow.json beside this file; each answer is computed from
// what is sent.
package localserver.capture

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CaptureServer private constructor(private val server: HttpServer, private val flow: JsonObject) {

    private class Session(val transactionToken: String, val flow: List<String>) {
        var index = 0
        var idType: String? = null
        var deviceSessionId: String? = null
    }

    /** A received part of a multipart body. */
    class Part(val name: String, val fileName: String?, val contentType: String?, val size: Int, val value: String?)

    private val sessions = ConcurrentHashMap<String, Session>()
    private val modules: JsonObject = flow.getAsJsonObject("modules")

    /** Analytics events received, in order. */
    val events: MutableList<JsonObject> = CopyOnWriteArrayList()

    /** Documents received, in order, as (module type, part). */
    val documents: MutableList<Pair<String, Part>> = CopyOnWriteArrayList()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun deviceSessionOf(sessionToken: String): String? = sessions[sessionToken]?.deviceSessionId

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        val headers = exchange.requestHeaders
        val (code, answer) = when {
            path == "/api/v1/session" -> start(headers.getFirst("Authorization"), headers.getFirst("X-Transaction-Token"))
            path == "/api/v1/events" -> {
                events.add(JsonParser.parseString(String(body)).asJsonObject)
                200 to JsonObject()
            }
            else -> {
                val session = headers.getFirst("X-Session-Token")?.let { sessions[it] }
                if (session == null || session.transactionToken != headers.getFirst("X-Transaction-Token")) {
                    401 to error(7014)
                } else {
                    val token = headers.getFirst("X-Session-Token")
                    when (path) {
                        "/api/v1/module" ->
                            if (exchange.requestMethod == "GET") 200 to moduleAnswer(token, session)
                            else submit(token, session, JsonParser.parseString(String(body)).asJsonObject)
                        "/api/v1/module/document" ->
                            document(token, session, parts(headers.getFirst("Content-Type").orEmpty(), body))
                        "/api/v1/session/reset" -> {
                            if (current(session).get("moduleType").asString == "transition") advance(session)
                            200 to moduleAnswer(token, session)
                        }
                        "/api/v1/device-session" -> {
                            session.deviceSessionId =
                                JsonParser.parseString(String(body)).asJsonObject.get("deviceSessionId").asString
                            200 to JsonObject()
                        }
                        else -> 404 to error(0)
                    }
                }
            }
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun start(authorization: String?, transactionToken: String?): Pair<Int, JsonElement> {
        val key = authorization?.removePrefix("SDK ")
        val flowName = key?.let { flow.getAsJsonObject("publicKeys").get(it)?.asString } ?: return 401 to error(7101)
        if (transactionToken.isNullOrBlank()) return 401 to error(7011)
        val token = UUID.randomUUID().toString()
        val session = Session(transactionToken, flow.getAsJsonObject("flows").getAsJsonArray(flowName).map { it.asString })
        sessions[token] = session
        val answer = moduleAnswer(token, session)
        answer.getAsJsonObject("data").add("globalConfig", flow.get("globalConfig"))
        return 200 to answer
    }

    private fun submit(token: String, session: Session, request: JsonObject): Pair<Int, JsonElement> {
        val module = current(session)
        if (request.get("moduleId")?.asString != moduleId(session)) return 409 to error(0)
        val data = request.getAsJsonObject("moduleData") ?: JsonObject()
        when (module.get("moduleType").asString) {
            "consent" -> if (data.get("consentStatus")?.asString != "accepted") return 200 to errorModule(token, 7110)
            "idSelection" -> {
                val idType = data.get("idType")?.asString
                val allowed = module.getAsJsonObject("moduleConfig").getAsJsonArray("idTypes")
                if (allowed.none { it.asString == idType }) return 409 to error(0)
                session.idType = idType
            }
            else -> return 409 to error(0)
        }
        advance(session)
        return 200 to moduleAnswer(token, session)
    }

    private fun document(token: String, session: Session, parts: List<Part>): Pair<Int, JsonElement> {
        val module = current(session)
        val type = module.get("moduleType").asString
        if (type !in listOf("front", "back", "passport", "selfie", "unstructured")) return 409 to error(0)
        val id = parts.firstOrNull { it.name == "moduleId" }
        if (id?.value != moduleId(session)) return 409 to error(0)
        val file = parts.firstOrNull { it.fileName != null && it.name != "metrics" }
        val minimum = flow.get("minDocumentBytes").asInt
        if (file == null || file.size < minimum) return 200 to errorModule(token, 7022)
        if (type == "unstructured") {
            val allowed = module.getAsJsonObject("moduleConfig").getAsJsonArray("uploadFileTypes").map { it.asString }
            if (file.name != "unstructured" || !allowedType(file.contentType, allowed)) return 200 to errorModule(token, 7022)
        }
        documents.add(type to file)
        advance(session)
        return 200 to moduleAnswer(token, session)
    }

    private fun allowedType(contentType: String?, allowed: List<String>) = when (contentType) {
        "application/pdf" -> ".pdf" in allowed
        "image/jpeg" -> ".jpg" in allowed || ".jpeg" in allowed
        "image/png" -> ".png" in allowed
        // A multipart upload the client does not type is told by the extension list alone.
        "multipart/form-data", null -> allowed.isNotEmpty()
        else -> false
    }

    private fun current(session: Session): JsonObject = modules.getAsJsonObject(session.flow[session.index])

    private fun moduleId(session: Session) = current(session).get("moduleType").asString + "-" + session.index

    /** Moves to the next module that applies to the document type chosen. */
    private fun advance(session: Session) {
        do {
            session.index++
            val condition = current(session).get("when")?.asString
        } while (condition != null && condition != session.idType)
    }

    private fun moduleAnswer(token: String, session: Session): JsonObject {
        val module = current(session)
        val next = JsonObject()
        next.add("moduleType", module.get("moduleType"))
        next.addProperty("moduleId", moduleId(session))
        next.add("moduleConfig", module.get("moduleConfig") ?: JsonNull.INSTANCE)
        return wrap(token, next)
    }

    private fun errorModule(token: String, code: Int): JsonObject {
        val next = JsonObject()
        next.addProperty("moduleType", "error")
        next.addProperty("moduleId", "error")
        next.add("moduleConfig", JsonObject().apply { addProperty("errorCode", code.toString()) })
        return wrap(token, next)
    }

    private fun wrap(token: String, next: JsonObject): JsonObject {
        val data = JsonObject()
        data.addProperty("sessionToken", token)
        data.addProperty("eventId", "event-$token")
        data.add("nextModule", next)
        return JsonObject().apply {
            addProperty("status", "success")
            add("data", data)
        }
    }

    private fun error(code: Int) = JsonObject().apply {
        addProperty("status", "error")
        addProperty("errorCode", code)
    }

    companion object {
        /** Listens on a free port of 127.0.0.1. */
        fun start(): CaptureServer {
            val flow = CaptureServer::class.java.getResourceAsStream("flow.json")!!.reader().use {
                JsonParser.parseReader(it).asJsonObject
            }
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val server = CaptureServer(http, flow)
            http.createContext("/") { exchange ->
                try {
                    server.handle(exchange)
                } finally {
                    exchange.close()
                }
            }
            http.start()
            return server
        }

        /** Splits a multipart/form-data body into its parts. */
        fun parts(contentType: String, body: ByteArray): List<Part> {
            val boundary = contentType.substringAfter("boundary=", "").trim('"')
            if (boundary.isEmpty()) return emptyList()
            val text = String(body, Charsets.ISO_8859_1)
            return text.split("--$boundary").mapNotNull { chunk ->
                val split = chunk.indexOf("\r\n\r\n")
                if (split < 0) return@mapNotNull null
                val head = chunk.substring(0, split)
                val content = chunk.substring(split + 4).removeSuffix("\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                val type = Regex("Content-Type: ([^\r\n]*)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)
                Part(name, fileName, type, content.length, if (fileName == null) content else null)
            }
        }
    }
}
