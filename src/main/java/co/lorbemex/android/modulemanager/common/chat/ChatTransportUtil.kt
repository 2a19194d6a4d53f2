/*
 * Fetches a message by ID through the supplied TaskVaMessageFetcher, then extracts its "content"
 * JSON field for onSuccess. Parse errors go to onFailure as a stack trace, and fetch failures as a
 * message naming the ID.
 */
package co.lorbemex.android.modulemanager.common.chat

import org.json.JSONObject

object ChatTransportUtil {

    fun handleTaskVaMessage(
        fetcher: TaskVaMessageFetcher,
        messageId: Int,
        onSuccess: (String) -> Unit,
        onFailure: (String) -> Unit
    ) {
        fetcher.fetch(
            messageId,
            onSuccess = { responseString ->
                try {
                    val responseMessageObject = JSONObject(responseString)
                    // Non-JSON text or a missing "content" key throws here and is caught below.
                    val stringContent = responseMessageObject.getString("content")
                    onSuccess(stringContent) // Message fetched
                } catch (ex: Exception) {
                    // onSuccess runs inside this try, so any exception it throws is also sent to
                    // onFailure.
                    onFailure(ex.stackTraceToString())
                }
            },
            onFailure = { onFailure("Failed to fetch message $messageId") }
        )
    }
}
