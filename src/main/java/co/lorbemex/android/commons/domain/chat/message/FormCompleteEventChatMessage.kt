/*
 * Outgoing message that reports a form's result. toJson builds a form_complete object with the
 * signature and local id, and nests the status, smart action id, event timestamp and, unless the
 * status is success, an error details object. The Date timestamp goes to SendableChatMessage and
 * is not written to the JSON, while eventTimestamp is passed through as the string it was given.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class FormCompleteEventChatMessage(

    private val signature: String?,
    val status: String?,
    val smartActionId: Int?,
    private val errorCode: String?,
    private val errorMessage: String?,
    private val eventTimestamp: String?,
    localId: Int,
    timestamp: Date
) : SendableChatMessage(localId, timestamp) {

    override fun toJson(): JSONObject {
        val json = JSONObject()
        try {
            json.put("type", "form_complete")
            json.put("local_id", localId)
            json.put("signature", signature)
            val data = JSONObject()
            data.put("status", status)
            data.put("smart_action_id", smartActionId)
            // The check ignores case and surrounding spaces: " Success " becomes "success" and
            // skips details. A null status yields null, which differs from "success", so details
            // are added.
            if (status?.trim()?.lowercase() != "success") {
                val details = JSONObject()
                details.put("error_code", errorCode)
                details.put("message", errorMessage)
                data.put("details", details)
            }
            data.put("timestamp", eventTimestamp)
            json.put("data", data)
        } catch (e: JSONException) {
            logger.w(e, "failed to convert form complete event message to json")
        }
        return json
    }

    companion object {
        @JvmStatic
        fun createPending(
            signature: String?,
            status: String?,
            smartActionId: Int?,
            errorCode: String?,
            errorMessage: String?,
            eventTimestamp: String?,
            localId: Int,
            timestamp: Date
        ): FormCompleteEventChatMessage = FormCompleteEventChatMessage(
            signature,
            status,
            smartActionId,
            errorCode,
            errorMessage,
            eventTimestamp,
            localId,
            timestamp
        )
    }
}
