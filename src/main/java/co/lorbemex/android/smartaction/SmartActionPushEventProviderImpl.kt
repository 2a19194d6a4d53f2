package co.lorbemex.android.smartaction

import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.push.PushEventProviderImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Maps the smart action pushes ("request_photo", "request_screenshot", "request_text",
 * "request_verify", "request_video" and "cobrowse") to push events; any other push, or one without
 * its ids, is skipped.
 */
class SmartActionPushEventProviderImpl : SmartActionPushEventProvider {

    override fun events(): Flow<SmartActionPushEvent> =
        PushEventProviderImpl.sharedPushEvents.mapNotNull { parseEvent(it.eventData) }

    companion object {
        @JvmStatic
        fun parseEvent(data: Map<*, *>): SmartActionPushEvent? {
            val notiType = data["ujet_noti_type"] as String? ?: data["noti_type"] as String?
            if (notiType != "cobrowse" && notiType?.startsWith("request_") != true) return null
            val communicationType = when (data["comm_type"]?.toString()) {
                "chat" -> CommunicationType.Chat
                "call" -> CommunicationType.Call
                else -> null
            }
            val communicationId = data["comm_id"]?.toString()?.toIntOrNull()
            val smartActionId = data["smart_action_id"]?.toString()?.toIntOrNull()
            if (communicationId == null || smartActionId == null) {
                Logger.warning("No communication or smart action id in smart action push")
                return null
            }
            val text = data["text"] as String?
            val permissions = (data["required_permissions"] as String?)
                ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
            return when (notiType.removePrefix("request_")) {
                "cobrowse" -> CobrowseSmartActionPushEvent(communicationType, communicationId, smartActionId, text, permissions)
                "photo" -> PhotoSmartActionPushEvent(communicationType, communicationId, smartActionId, text, permissions)
                "screenshot" -> ScreenshotSmartActionPushEvent(communicationType, communicationId, smartActionId, text, permissions)
                "text" -> TextSmartActionPushEvent(communicationType, communicationId, smartActionId, text, permissions)
                "verify" -> VerificationSmartActionPushEvent(communicationType, communicationId, smartActionId, text, permissions)
                "video" -> VideoSmartActionPushEvent(communicationType, communicationId, smartActionId, text, permissions)
                else -> null
            }
        }
    }
}
