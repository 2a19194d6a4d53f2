/*
 * Queues HTTP requests, runs at most MAX_CUNCURRENT_REQUESTS of them from drainQueue once the
 * authenticator holds a token, and hands results to callbacks on the main thread. enqueue adds an
 * entry and calls drainQueue, which either asks the authenticator to authenticate or polls entries
 * into process. process adds headers and the device id, then runs an HttpProcessor whose callback
 * retries I/O failures, puts 401s back at the head of the queue and refreshes the token, saves
 * file or PDF bodies to disk, or parses text bodies. pendingRequests is guarded by its own
 * monitor, and activeCount counts attempts in flight.
 */
package co.lorbemex.android.api.lib

import android.net.Uri
import co.lorbemex.android.UjetErrorCode.AUTHENTICATION_ERROR
import co.lorbemex.android.UjetErrorCode.AUTHENTICATION_JWT_ERROR
import co.lorbemex.android.UjetErrorCode.NETWORK_ERROR
import co.lorbemex.android.api.lib.exception.AuthorizationException
import co.lorbemex.android.api.lib.exception.JwtSigningException
import co.lorbemex.android.api.lib.exception.NetworkException
import co.lorbemex.android.api.response.MessageResponse
import co.lorbemex.android.clean.presentation.general.UjetErrorHandler
import co.lorbemex.android.clean.util.AppExecutors
import co.lorbemex.android.commons.libs.uson.Serializer
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.commons.util.FileUtil
import co.lorbemex.android.commons.util.IOUtil
import co.lorbemex.android.data.model.ChatTranscriptResponse
import co.lorbemex.android.data.model.MediaContentResponse
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.libs.logger.Logger
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.withLock

/**
 * Registered as the authenticator's listener, so a new token restarts the queue and an
 * authentication error empties it.
 */
internal class ApiRunner(
        private val configuration: Configuration,
        serializer: Uson,
        private val executors: AppExecutors,
        private val authenticator: Authenticator,
        private val errorHandler: UjetErrorHandler
) : Authenticator.OnAuthenticationListener {

    /**
     * Text bodies and error bodies are parsed through this field.
     */
    private val serializer: Serializer = serializer

    companion object {

        /**
         * One counter per entry is shared by I/O retries and 401 re-queues: increments 1 and 2
         * retry, and the third stops, so I/O failures alone allow three attempts.
         */
        private const val MAX_RETRIES = 3
        /**
         * drainQueue checks this limit before polling another entry, but a retry started from
         * onFailure calls process directly without checking it.
         */
        private const val MAX_CUNCURRENT_REQUESTS = 2

        /**
         * Singleton instance.
         */
        @JvmStatic
        lateinit var instance: ApiRunner
            /**
             * Assigned in init, so it refers to the most recently built runner, and reading it
             * before any runner exists makes lateinit throw.
             */
            private set
    }

    /**
     * The queue where pending requests will be waiting
     */
    private val pendingRequests = ArrayDeque<RequestEntry<*>>()

    /**
     * Count of how many requests are currently running
     */
    private val activeCount = AtomicInteger()

    /**
     * The listener is added under the authenticator's own monitor.
     */
    init {
        instance = this
        synchronized(authenticator) {
            authenticator.addListener(this)
        }
    }

    /**
     * The callback is cast to ApiCallback<Any?> so entries of every T share one queue;
     * responseType is kept for parsing later. drainQueue runs on the caller's thread, so with a
     * token present the request may start before enqueue returns.
     */
    fun <T> enqueue(
            request: HttpRequest, responseType: Class<T>,
            callback: ApiCallback<T>?
    ) {
        synchronized(pendingRequests) {
            val entry = RequestEntry<T>(
                    request, responseType,
                    callback as ApiCallback<Any?>?
            )
            // New entries go to the tail, while 401 responses put entries back at the head.
            pendingRequests.add(entry)
        }

        Logger.debug("Enqueued [%s] %s", request.method, request.url)

        drainQueue()
    }

    /**
     * Failure handling, including errorHandler, always runs on the main thread.
     */
    private fun postFailure(entry: RequestEntry<*>, throwable: Throwable) {
        executors.mainThread().execute { handleFailure(throwable, entry) }
    }

    /**
     * Connection, timeout and unknown-host errors, or a cause of the first two, become
     * NetworkException. Auth and JWT errors always go to errorHandler; network errors do too,
     * unless the URL contains rating, calls or chats, in which case the callback receives them.
     * When errorHandler takes the error, the callback is not called and stays set.
     */
    private fun handleFailure(throwable: Throwable, entry: RequestEntry<*>) {
        var t = throwable
        if (t is ConnectException || t is SocketTimeoutException
                || t is UnknownHostException
                || t.cause is ConnectException
                || t.cause is SocketTimeoutException
        ) {
            t = NetworkException()
        }

        val url = entry.request.url
        // Zero means no code applies; only a code above zero is sent to errorHandler.
        var errorCode = 0

        if (t is AuthorizationException) {
            errorCode = AUTHENTICATION_ERROR.errorCode
        } else if (t is JwtSigningException) {
            errorCode = AUTHENTICATION_JWT_ERROR.errorCode
        } else if (t is NetworkException && !url.contains("rating") && !url.contains("calls")
                && !url.contains("chats")
        ) {
            errorCode = NETWORK_ERROR.errorCode
        }

        if (errorCode > 0) {
            errorHandler.handleError(errorCode)
        } else {
            entry.callback?.onFailure(entry.request, t)
            entry.callback = null
        }
    }

    /**
     * Nothing is posted once the callback has been cleared.
     */
    private fun dispatchObjectResponse(entry: RequestEntry<*>, statusCode: Int, response: Any?, headers: HttpHeaders) {
        if (entry.callback != null) {

            executors.mainThread()
                .execute { deliverObjectResponse(statusCode, response, headers, entry) }
        }
    }

    private fun deliverObjectResponse(
        statusCode: Int, `object`: Any?, httpHeaders: HttpHeaders,
        entry: RequestEntry<*>
    ) {
        // Only exactly 200 counts as success for saved files; any other status, for example 206,
        // is sent to postFailure as a bare IOException.
        if (statusCode == 200) {
            // There is no text body here, so the raw string is empty.
            val apiResponse = ApiResponse(statusCode, "", `object`, httpHeaders)
            entry.callback?.onResponse(entry.request, apiResponse)
            entry.callback = null
        } else {
            postFailure(entry, IOException())
        }
    }

    private fun dispatchStringResponse(
        entry: RequestEntry<*>, statusCode: Int,
        rawResponse: String?, httpHeaders: HttpHeaders
    ) {
        // A null body or a missing callback drops the response without calling anything.
        if (entry.callback != null && rawResponse != null) {
            executors.mainThread().execute {
                deliverStringResponse(
                    statusCode, rawResponse, entry,
                    httpHeaders
                )
            }
        }
    }

    private fun deliverStringResponse(
        statusCode: Int, rawResponse: String,
        entry: RequestEntry<*>, httpHeaders: HttpHeaders
    ) {
        val apiResponse: ApiResponse<Any>
        // Below 400 the body is parsed as responseType. From 400 up it is parsed as
        // MessageResponse and only its message becomes the payload, so a 404 still reaches
        // onResponse, not onFailure. If deserialize returns null, the message is null.
        if (statusCode < 400) {
            val `object` = serializer.deserialize(rawResponse, entry.responseType)
            apiResponse = ApiResponse(statusCode, rawResponse, `object`, httpHeaders)
        } else {
            val error = serializer.deserialize(rawResponse, MessageResponse::class.java)
            val message = error?.message()
            apiResponse = ApiResponse(statusCode, rawResponse, message, httpHeaders)

            Logger.info(
                "%s %s => %d %s", entry.request.method, entry.request.url,
                statusCode, message
            )
        }
        entry.callback?.onResponse(entry.request, apiResponse)
        entry.callback = null
    }

    /**
     * Errors are mapped as in handleFailure, but a network error gets its code for any URL. The
     * whole queue is then emptied; entries already in flight are no longer queued and are not
     * touched.
     */
    override fun onAuthenticationError(throwable: Throwable) {
        var ex = throwable

        if (ex is ConnectException || ex is SocketTimeoutException
                || ex is UnknownHostException
                || ex.cause is ConnectException
                || ex.cause is SocketTimeoutException
        ) {
            ex = NetworkException()
        }

        var errorCode = 0

        if (ex is AuthorizationException) {
            errorCode = AUTHENTICATION_ERROR.errorCode
        } else if (ex is JwtSigningException) {
            errorCode = AUTHENTICATION_JWT_ERROR.errorCode
        } else if (ex is NetworkException) {
            errorCode = NETWORK_ERROR.errorCode
        }

        // With a code above zero, forms/verify entries get a callback failure, and all others
        // except rating URLs call errorHandler once per entry. Rating entries, and every entry
        // when the code is zero, get a failure only if their callback is still set. The failure
        // passed on is the original throwable, not the mapped one.
        synchronized(pendingRequests) {
            for (entry in pendingRequests) {
                val callback = entry.callback
                val request = entry.request

                if (errorCode > 0 && request.url.contains("forms/verify")) {
                    postDeliverFailure(entry, throwable)
                } else if (errorCode > 0 && !request.url.contains("rating")) {
                    errorHandler.handleError(errorCode)
                } else if (callback != null) {
                    postDeliverFailure(entry, throwable)
                }
            }
            // The queue is cleared after the loop because removing items while iterating an
            // ArrayDeque throws ConcurrentModificationException.
            pendingRequests.clear()
        }
    }

    /**
     * A new token lets the queued entries start again, including any put back after a 401.
     */
    override fun onAuthenticationSuccess(authToken: AuthToken) {
        drainQueue()
    }

    /**
     * Called by drainQueue while it holds the pendingRequests lock, and again from onFailure on
     * each retry. The attempt counts as active just before it is handed to networkIO.
     */
    private fun process(token: AuthToken, entry: RequestEntry<*>) {
        val request = entry.request
        val url = request.url

        // Should we add the AuthToken?
        if (url.startsWith(configuration.baseUrl)) {
            // Add the SDK version header
            val headers = request.headers ?: HashMap()
            headers.put("Ujet-Sdk-Version", "2.14.0")
            request.headers = headers

            // This uses the token passed to process, so an I/O retry reuses the same token, and
            // only entries polled again by drainQueue get a newer one.
            val authTokenHeader = "Bearer %s".format(token.authToken)
            val authTokenHeaders = request.headers ?: HashMap()
            authTokenHeaders.put("Authorization", authTokenHeader)
            request.headers = authTokenHeaders

            val deviceId = token.payload?.deviceId()
            // The placeholder is URL-encoded and then used as a regex pattern. If the payload or
            // deviceId is null, the string template inserts the text null. Once replaced, the
            // placeholder is gone, so retries leave the URL as it is.
            val deviceIdRegex = Uri.encode("<device_id>").toRegex()
            val deviceIdPathReplacement = "$deviceId"
            request.url = request.url.replace(deviceIdRegex, deviceIdPathReplacement)
            val extraPathDeviceId = "$deviceId"
            request.extraPath = request.extraPath?.replace(deviceIdRegex, extraPathDeviceId)
        }

        // A new HttpCallback is created for each attempt and captures the entry and token. Both
        // branches first decrement activeCount because this attempt has finished.
        val processor = object : HttpCallback {

            override fun onFailure(request: HttpRequest, e: IOException) {
                activeCount.decrementAndGet()

                // Retry counts 1 and 2 retry at once and count 3 posts the failure; 401 responses
                // raise the same counter.
                val retryCount = synchronized(entry) {
                    entry.incrementRetryCount()
                }

                if (retryCount < MAX_RETRIES) {
                    Logger.debug("Retry request [%s] %s", request.method, request.url)
                    // The retry skips the queue and drainQueue, so the freed slot is filled again
                    // by this entry.
                    process(token, entry)
                } else {
                    Logger.debug("Request failed [%s] %s", request.method, request.url)
                    postFailure(entry, e)
                    // After the final failure, drainQueue lets the next queued entry take the free
                    // slot.
                    drainQueue()
                }
            }

            override fun onResponse(request: HttpRequest, response: HttpResponse) {
                activeCount.decrementAndGet()

                when (val statusCode = response.statusCode()) {
                    // The entry goes back to the head of the queue so it runs first after the
                    // refresh. At the third increment, onAuthenticationError empties the queue,
                    // and this entry goes with it.
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        synchronized(pendingRequests) {
                            pendingRequests.addFirst(entry)
                        }
                        Logger.warning("Unauthorized! This request will be ran after authentication")
                        val retryCount = entry.incrementRetryCount()
                        if (retryCount >= MAX_RETRIES) {
                            val exception = AuthorizationException("Failed to authenticate")
                            onAuthenticationError(exception)
                            return
                        }
                        authenticator.refresh()
                    }

                    else -> {
                        // A non-empty X-File-Name header marks a download; its value becomes the
                        // file name in targetDirectory, and the status is checked only later, in
                        // deliverObjectResponse.
                        val contentDisposition =
                            response.headers().value("X-File-Name") ?: ""
                        if (contentDisposition.isNotEmpty()) {
                            Logger.debug(
                                "%s %s\n => [%d]",
                                request.method, request.url, statusCode
                            )
                            var inputStream: InputStream? = null
                            try {
                                inputStream = response.bodyStream()
                                val file = File(
                                    request.targetDirectory(),
                                    contentDisposition
                                )
                                try {
                                    // The canonical path must lie strictly below targetDirectory,
                                    // so a name like ../x or one that resolves to the directory
                                    // itself is refused before anything is written.
                                    if (!isInsideDirectory(file, File(request.targetDirectory(), ""))) {
                                        throw IOException("Invalid file name")
                                    }
                                    FileUtil.copyInputStreamToFile(inputStream, file)

                                    val mediaContentResponse =
                                        MediaContentResponse(contentDisposition, file)
                                    dispatchObjectResponse(
                                        entry, statusCode,
                                        mediaContentResponse,
                                        response.headers()
                                    )
                                } catch (e: Exception) {
                                    // Any check or write error reaches the callback as a bare
                                    // IOException, and its cause appears only in the log.
                                    Logger.warningWithThrowable(e, "Failed to write file %s", file)
                                    postFailure(entry, IOException())
                                }

                            } finally {
                                // The stream is closed whether the copy succeeded or failed.
                                IOUtil.closeQuietly(inputStream)
                            }
                        } else {
                            val types = response.headers().values("content-type")
                            // Without a file-name header, a content-type value equal to
                            // application/pdf is saved as a transcript named after
                            // configuration.agentName() and today's date in yyyy-MM-dd form.
                            if (types != null && types.contains("application/pdf")) {
                                Logger.debug(
                                    "%s %s\n => [%d]",
                                    request.method, request.url, statusCode
                                )
                                var inputStream: InputStream? = null
                                try {
                                    inputStream = response.bodyStream()
                                    val chatTranscriptTitle = "Chat Transcript with ${configuration.agentName()} on ${
                                        LocalDate.now().format(
                                            DateTimeFormatter.ofPattern("yyyy-MM-dd")
                                        )
                                    }"
                                    val file = File(
                                        request.targetDirectory(),
                                        chatTranscriptTitle
                                    )
                                    try {
                                        FileUtil.copyInputStreamToFile(inputStream, file)

                                        // The result carries the status finished, the saved file
                                        // and the title used as its name.
                                        val chatTranscriptResponse = ChatTranscriptResponse("finished")
                                        chatTranscriptResponse.file = file
                                        chatTranscriptResponse.name = chatTranscriptTitle

                                        dispatchObjectResponse(
                                            entry, statusCode,
                                            chatTranscriptResponse,
                                            response.headers()
                                        )
                                    } catch (e: Exception) {
                                        Logger.warningWithThrowable(e, "Failed to write file %s", file)
                                        postFailure(entry, IOException())
                                    }

                                } finally {
                                    IOUtil.closeQuietly(inputStream)
                                }
                            } else {
                                // All other responses are read fully into a string on the network
                                // thread, logged with their body, and parsed later on the main
                                // thread.
                                val rawResponse = IOUtil.readString(response.bodyStream())
                                Logger.debug(
                                    "%s %s\n => [%d] %s",
                                    request.method, request.url, statusCode, rawResponse
                                )

                                dispatchStringResponse(
                                    entry, statusCode,
                                    rawResponse, response.headers()
                                )
                            }
                        }
                    }
                }

                // This runs after every response, 401 included, so a queued entry can take the
                // freed slot.
                drainQueue()
            }
        }

        val httpProcessor = HttpProcessor(request, true, processor)
        activeCount.incrementAndGet()
        executors.networkIO().execute(httpProcessor)
    }

    /**
     * Canonical paths resolve .. segments and symlinks first. Adding the separator keeps a sibling
     * such as /data/dl2 from passing as inside /data/dl, and the length check rejects the
     * directory itself.
     */
    private fun isInsideDirectory(file: File, directory: File): Boolean {
        val basePath = directory.canonicalPath
        val filePath = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix) && filePath.length > prefix.length
    }

    /**
     * Unlike postFailure, this skips error mapping and calls the callback if it is still set.
     */
    private fun postDeliverFailure(entry: RequestEntry<*>, throwable: Throwable) {
        executors.mainThread().execute({ deliverFailure(entry, throwable) })
    }

    private fun deliverFailure(entry: RequestEntry<*>, throwable: Throwable) {
        entry.callback?.onFailure(entry.request, throwable)
        entry.callback = null
    }

    /**
     * The token is read under the authenticator's read lock. Without a token, drainQueue asks for
     * authentication and leaves entries queued until onAuthenticationSuccess calls back here. With
     * one, it polls in FIFO order until the queue is empty or the active limit is reached.
     */
    private fun drainQueue() {
        var authToken: AuthToken? = null

        authenticator.readLock().withLock { authToken = authenticator.authToken }

        if (authToken == null) {
            authenticator.authenticate()
            return
        }

        synchronized(pendingRequests) {
            while (pendingRequests.size > 0 && activeCount.get() < MAX_CUNCURRENT_REQUESTS) {
                val entry = pendingRequests.poll() ?: break
                // authToken is a var captured by the lambda, so Kotlin cannot smart-cast it; the
                // null check above is what makes !! hold.
                process(authToken!!, entry)
            }
        }
    }

    /**
     * This represents each entry of the queue. It stores both the [HttpRequest] and the
     * [ApiCallback].
     */
    internal inner class RequestEntry<T>(
            val request: HttpRequest,
            val responseType: Class<*>,
            var callback: ApiCallback<Any?>?
    ) {

        /**
         * Shared by I/O retries and 401 re-queues, and never reset for the life of the entry.
         */
        private var retryCount = 0

        /**
         * Increment the retry count and return the new value
         */
        @Synchronized
        fun incrementRetryCount(): Int {
            return ++retryCount
        }
    }
}
