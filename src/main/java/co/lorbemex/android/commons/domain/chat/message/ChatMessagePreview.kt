/*
 * Holds a short message preview with a GMT timestamp and turns it into JSON or a map under the
 * same two keys. The companion's from builds a preview stamped with the current time.
 */
package co.lorbemex.android.commons.domain.chat.message

import android.annotation.SuppressLint

import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage
import co.lorbemex.android.modulemanager.entrypoints.log.Logger

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

/**
 * It have only two fields:
 * [message]: Preview of a message content;
 * [timestamp]: GMT/UTC Timestamp of a message content.
 */
data class ChatMessagePreview(val message: String, val timestamp: String) :
  ChatMessage {
  private val logger = EntryPointFactory.provideEntryPoint(Logger::class.java)

  override fun toJson(): JSONObject {
    val json = JSONObject()

    // A JSONException is only logged, so the returned object may lack one or both keys.
    try {
      json.put("chat_preview", message)
      json.put("chat_preview_updated_at", timestamp)
    } catch (e: JSONException) {
      logger.w(e, "failed convert message preview to json")
    }

    return json
  }

  override fun toMap(): HashMap<String, Any?> {
    return hashMapOf(
      "chat_preview" to message,
      "chat_preview_updated_at" to timestamp
    )
  }

  companion object {
    /**
     * The pattern includes milliseconds and a literal Z, and the zone is set to GMT so that the Z
     * is correct.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
      timeZone = TimeZone.getTimeZone("GMT")
    }

    fun from(message: String): ChatMessagePreview {
      // Every call to from uses this one shared formatter.
      val timestamp = dateFormat.format(Calendar.getInstance().time)
      return ChatMessagePreview(message, timestamp)
    }
  }
}
