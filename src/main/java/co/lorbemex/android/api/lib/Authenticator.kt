package co.lorbemex.android.api.lib

import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetTokenCallback
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.exception.AuthorizationException
import co.lorbemex.android.api.lib.exception.JwtSigningException
import co.lorbemex.android.clean.util.AppExecutors
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.commons.util.IOUtil
import co.lorbemex.android.libs.logger.Logger
import java.io.IOException
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

/**
 * Holds the token the API requests carry. To get one, the host app signs a payload through
 * [UjetRequestListener.onSignPayloadRequest]; the server exchanges the signed payload
 * (POST auth/token) for the token.
 */
class Authenticator(
    private val baseUrl: String,
    private val deviceId: String,
    private val requestListener: UjetRequestListener,
    private val serializer: Uson,
    private val executors: AppExecutors
) {
    private val lock = ReentrantReadWriteLock()
    private val listeners = ArrayList<OnAuthenticationListener>()
    private var authenticating = false

    var authToken: AuthToken? = null
        private set

    /** The nonce and call id of the in-app IVR call a deep link opened; the next token carries them. */
    var nonce: String? = null
    var callId: Int = 0

    /** Forgets the deep link's nonce and call id, and the token that carried them. */
    @Synchronized
    fun reset() {
        nonce = null
        callId = 0
        lock.write { authToken = null }
    }

    interface OnAuthenticationListener {
        fun onAuthenticationError(throwable: Throwable)
        fun onAuthenticationSuccess(authToken: AuthToken)
    }

    fun readLock(): Lock = lock.readLock()

    @Synchronized
    fun addListener(listener: OnAuthenticationListener) {
        listeners.add(listener)
    }

    /**
     * Asks the host app to sign, unless a request is already under way.
     */
    fun authenticate() {
        synchronized(this) {
            if (authenticating) return
            authenticating = true
        }
        val payload = synchronized(this) {
            mapOf<String, Any?>("device_uuid" to deviceId) +
                (if (nonce != null) mapOf("nonce" to nonce, "call_id" to callId) else emptyMap())
        }
        executors.mainThread().execute {
            requestListener.onSignPayloadRequest(payload, UjetPayloadType.AuthToken, object : UjetTokenCallback {
                override fun onToken(token: String?) {
                    executors.networkIO().execute { exchange(token) }
                }

                override fun onError() {
                    finish(null, JwtSigningException())
                }
            })
        }
    }

    /**
     * Drops the token and gets a new one.
     */
    fun refresh() {
        lock.write { authToken = null }
        authenticate()
    }

    private fun exchange(signedToken: String?) {
        val request = HttpRequest.Builder(baseUrl, "auth/token", HttpMethod.Post).apply {
            body = serializer.toJson(mapOf("token" to signedToken))
        }.build()
        HttpProcessor(request, true, object : HttpCallback {
            override fun onFailure(request: HttpRequest, e: IOException) {
                finish(null, e)
            }

            override fun onResponse(request: HttpRequest, response: HttpResponse) {
                val token = if (response.statusCode() == 200) {
                    serializer.deserialize(IOUtil.readString(response.bodyStream()), AuthToken::class.java)
                } else null
                if (token != null) finish(token, null)
                else finish(null, AuthorizationException("Token refused: ${response.statusCode()}"))
            }
        }).run()
    }

    private fun finish(token: AuthToken?, error: Throwable?) {
        lock.write { authToken = token }
        val current = synchronized(this) {
            authenticating = false
            ArrayList(listeners)
        }
        if (token != null) {
            current.forEach { it.onAuthenticationSuccess(token) }
        } else {
            Logger.warningWithThrowable(error, "Authentication failed")
            current.forEach { it.onAuthenticationError(error!!) }
        }
    }
}
