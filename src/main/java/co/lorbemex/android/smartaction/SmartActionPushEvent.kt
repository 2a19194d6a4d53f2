package co.lorbemex.android.smartaction

import co.lorbemex.android.data.constant.CommunicationType

/**
 * A smart action an agent asked for in a running chat or call, as a push delivered it.
 */
abstract class SmartActionPushEvent(
    val communicationType: CommunicationType?,
    val communicationId: Int,
    val smartActionId: Int,
    val text: String?,
    val requiredPermissions: List<String>
) {
    override fun toString() = "${javaClass.simpleName}($communicationType $communicationId, $smartActionId)"
}

class CobrowseSmartActionPushEvent(communicationType: CommunicationType?, communicationId: Int, smartActionId: Int, text: String?, requiredPermissions: List<String>) :
    SmartActionPushEvent(communicationType, communicationId, smartActionId, text, requiredPermissions)

class PhotoSmartActionPushEvent(communicationType: CommunicationType?, communicationId: Int, smartActionId: Int, text: String?, requiredPermissions: List<String>) :
    SmartActionPushEvent(communicationType, communicationId, smartActionId, text, requiredPermissions)

class ScreenshotSmartActionPushEvent(communicationType: CommunicationType?, communicationId: Int, smartActionId: Int, text: String?, requiredPermissions: List<String>) :
    SmartActionPushEvent(communicationType, communicationId, smartActionId, text, requiredPermissions)

class TextSmartActionPushEvent(communicationType: CommunicationType?, communicationId: Int, smartActionId: Int, text: String?, requiredPermissions: List<String>) :
    SmartActionPushEvent(communicationType, communicationId, smartActionId, text, requiredPermissions)

class VerificationSmartActionPushEvent(communicationType: CommunicationType?, communicationId: Int, smartActionId: Int, text: String?, requiredPermissions: List<String>) :
    SmartActionPushEvent(communicationType, communicationId, smartActionId, text, requiredPermissions)

class VideoSmartActionPushEvent(communicationType: CommunicationType?, communicationId: Int, smartActionId: Int, text: String?, requiredPermissions: List<String>) :
    SmartActionPushEvent(communicationType, communicationId, smartActionId, text, requiredPermissions)
