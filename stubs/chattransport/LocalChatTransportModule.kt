// Stands for the chat transport module (a hosted messaging service that cannot be had here). Transport type
// "local": the session's messages live on the local support server (stubs/localserver/support), under
// transport/{session}/messages; sending POSTs there, and the other members' messages are read back by polling.
package chattransport

import android.os.Handler
import android.os.Looper
import co.lorbemex.android.modulemanager.Configurable
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransport
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatTransportFactory
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class LocalChatTransportModule : Configurable {
    override fun configure(configurationsMap: Map<String, Any>) {
        if (EntryPointFactory.provideEntryPoints(ChatTransportFactory::class.java).none { it is Factory }) {
            EntryPointFactory.registerEntryPoint(ChatTransportFactory::class.java, Factory())
        }
    }

    class Factory : ChatTransportFactory {
        override val transportType: String = "local"

        override fun create(baseUrl: String, sessionId: String, token: String, listener: ChatTransport.Listener): ChatTransport =
            Transport("${baseUrl.trimEnd('/')}/transport/$sessionId/messages", token, listener).also { it.start() }
    }

    private class Transport(
        private val url: String,
        private val token: String,
        private val listener: ChatTransport.Listener
    ) : ChatTransport {
        private val mainThread = Handler(Looper.getMainLooper())
        @Volatile private var joined = true
        private var read = 0

        fun start() {
            Thread {
                while (joined) {
                    try {
                        val messages = JSONArray(request("GET", "$url?after=$read", null))
                        read += messages.length()
                        for (i in 0 until messages.length()) {
                            val message = messages.getJSONObject(i)
                            mainThread.post {
                                listener.onMessageReceived(message.getJSONObject("content"), message.getString("memberIdentity"),
                                    message.getLong("timestamp"))
                            }
                        }
                        Thread.sleep(POLL_MILLIS)
                    } catch (e: InterruptedException) {
                        return@Thread
                    } catch (e: Exception) {
                        mainThread.post { listener.onError(e) }
                        return@Thread
                    }
                }
            }.apply { isDaemon = true }.start()
        }

        override fun send(message: ChatMessage) {
            val body = message.toJson().toString()
            Thread {
                try {
                    request("POST", url, body)
                } catch (e: Exception) {
                    mainThread.post { listener.onError(e) }
                }
            }.start()
        }

        override fun leave() {
            joined = false
        }

        private fun request(method: String, address: String, body: String?): String {
            val connection = URL(address).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.setRequestProperty("Transport-Token", token)
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            if (connection.responseCode != 200) throw java.io.IOException("Transport answered ${connection.responseCode}")
            return connection.inputStream.bufferedReader().use { it.readText() }.also { connection.disconnect() }
        }
    }

    companion object {
        private const val POLL_MILLIS = 300L
    }
}
