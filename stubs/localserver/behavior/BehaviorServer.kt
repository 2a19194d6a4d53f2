// Local replacement of the device-risk (idplus) behaviour server: it takes the numbered batches of
// behaviour events. The device tokens it accepts come from behavior.json beside this file.
package localserver.behavior

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BehaviorServer private constructor(private val server: HttpServer, private val tokens: Set<String>) {

    private val lastSequence = ConcurrentHashMap<String, Int>()

    /** Batches accepted, in order. */
    val batches: MutableList<JsonObject> = CopyOnWriteArrayList()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    /**
     * A batch needs a known token and the next sequence number of that token; the answer counts
     * the events it held.
     */
    private fun sessionData(authorization: String?, body: String): Pair<Int, JsonObject> {
        val token = authorization?.removePrefix("Bearer ")
        if (token == null || token !in tokens) return 401 to JsonObject()
        val request = JsonParser.parseString(body).asJsonObject
        val sequence = request.get("sequenceNumber").asInt
        if (sequence != (lastSequence[token] ?: 0) + 1) return 409 to JsonObject()
        lastSequence[token] = sequence
        batches.add(request)
        val events = request.getAsJsonObject("sessionData").getAsJsonObject("events")
        val received = events.entrySet().sumOf { if (it.value.isJsonArray) it.value.asJsonArray.size() else 0 }
        return 200 to JsonObject().apply {
            addProperty("sequenceNumber", sequence)
            addProperty("received", received)
        }
    }

    companion object {
        /** Listens on a free port of 127.0.0.1. */
        fun start(): BehaviorServer {
            val data = BehaviorServer::class.java.getResourceAsStream("behavior.json")!!.reader().use {
                JsonParser.parseReader(it).asJsonObject
            }
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val server = BehaviorServer(http, data.getAsJsonArray("deviceTokens").map { it.asString }.toSet())
            http.createContext("/api/v1/session-data") { exchange ->
                try {
                    val (code, answer) = server.sessionData(
                        exchange.requestHeaders.getFirst("Authorization"),
                        String(exchange.requestBody.readBytes())
                    )
                    val bytes = answer.toString().toByteArray()
                    exchange.responseHeaders.add("Content-Type", "application/json")
                    exchange.sendResponseHeaders(code, bytes.size.toLong())
                    exchange.responseBody.use { it.write(bytes) }
                } finally {
                    exchange.close()
                }
            }
            http.start()
            return server
        }
    }
}
