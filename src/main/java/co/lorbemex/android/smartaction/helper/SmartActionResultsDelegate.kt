/*
 * Gives static entry points for smart action results. Text and verification results go through
 * ApiManager to the conversation held in communication, and the two callbacks feed failures back
 * into reportActionResult. Media goes through MediaUploader. When a pre-session presenter is
 * involved, sendSmartAction also builds the matching pre-session action, stamps its end time,
 * persists it and updates the presenter. The three lateinit collaborators must be assigned before
 * any sending method runs.
 */
package co.lorbemex.android.smartaction.helper

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.request.SendTextRequest
import co.lorbemex.android.api.request.VerifyRequest
import co.lorbemex.android.app.loadingstate.ChannelType
import co.lorbemex.android.clean.presentation.psa.PsaPresenter
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.data.model.Communication
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.service.common.MediaUploader
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.factory.SmartActionsFactory
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.presession.PhotoPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.TextPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VerificationPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VideoPreSessionSmartAction

object SmartActionResultsDelegate {

    /**
     * Must be set before any method that reads it, because Kotlin throws
     * UninitializedPropertyAccessException on access before assignment. The sending methods also
     * read the ongoing smart action id from here.
     */
    lateinit var localRepository: LocalRepository
    lateinit var apiManager: ApiManager
    lateinit var mediaUploader: MediaUploader

    /**
     * Holds the current conversation. While it is null, sendText and sendVerification return
     * without a request and sendMediaFile only logs.
     */
    @JvmField
    var communication: Communication? = null

    /**
     * Builds the pre-session action for type and persists it. Only after a persist does the
     * presenter get the type marked done and the manager get marked initialized. PHOTO and VIDEO
     * only gain an end time, while TEXT and VERIFY are also marked completed with status
     * "finished".
     */
    @JvmStatic
    internal fun sendSmartAction(type: SmartActionType, data: String?, presenter: PsaPresenter?) {
        when (type) {
            SmartActionType.PHOTO -> {
                val photoAction = SmartActionsFactory.create(PhotoPreSessionSmartAction::class.java) as PhotoPreSessionSmartAction

                photoAction.endedAt = SmartActionHelper.getUtcTimestamp()

                SmartActionManager.persistSmartAction(photoAction)
            }
            SmartActionType.VIDEO -> {
                val videoAction = SmartActionsFactory.create(VideoPreSessionSmartAction::class.java) as VideoPreSessionSmartAction

                videoAction.endedAt = SmartActionHelper.getUtcTimestamp()

                SmartActionManager.persistSmartAction(videoAction)
            }
            SmartActionType.TEXT -> {
                val textAction = SmartActionsFactory.create(TextPreSessionSmartAction::class.java) as TextPreSessionSmartAction

                // A TEXT call with null data stops here, after the action was created but before
                // it is persisted or shown to the presenter.
                if (data == null) {
                    return
                }

                textAction.setText(data)
                textAction.setCompleted(true)
                textAction.status = "finished"
                textAction.endedAt = SmartActionHelper.getUtcTimestamp()

                SmartActionManager.persistSmartAction(textAction)
            }
            SmartActionType.VERIFY -> {
                val verificationAction = SmartActionsFactory.create(VerificationPreSessionSmartAction::class.java) as VerificationPreSessionSmartAction

                verificationAction.setCompleted(true)
                verificationAction.markVerified()
                verificationAction.status = "finished"
                verificationAction.endedAt = SmartActionHelper.getUtcTimestamp()

                SmartActionManager.persistSmartAction(verificationAction)
            }
            else -> {
                // Types other than the four handled ones are logged and skipped without touching
                // the presenter.
                Logger.warning("Smart action type not supported: $type")
                return
            }
        }

        presenter?.updateSmartActionState(type, true)
        SmartActionManager.markInitialized()
    }

    /**
     * Forwards a pre-session status. A null type returns before any call is made.
     */
    @JvmStatic
    fun sendTextActionResults(text: String, type: String?) {
        SmartActionHelper.sendPreSessionStatus(apiManager,
                localRepository,
                text,
                type ?: return,
                0)
    }

    @JvmStatic
    fun sendText(text: String) {
        communication ?: return

        val manager = apiManager
        val conversationId = communication?.conversationId ?: return
        val conversationKey = communication?.conversationKey ?: return

        // Only a positive ongoing id is sent. For example, an id of 0 leaves smartActionId null in
        // the request.
        var smartActionId: Int? = null
        if (localRepository.getOngoingSmartActionId() > 0) {
            smartActionId = localRepository.getOngoingSmartActionId()
        }

        val request = SendTextRequest(text, smartActionId)
        val callback = SendTextActionResultsCallback()

        // The reply is handled by SendTextActionResultsCallback, which reports only failures.
        manager.sendText(conversationId, conversationKey, request, callback)
    }

    /**
     * Uploads the file to the current conversation. Then, for non-cobrowse calls with a presenter,
     * it records a pre-session PHOTO or VIDEO action in chat, incoming-call or email channels.
     */
    @JvmStatic
    internal fun sendMediaFile(mediaType: MediaFile.Type?, isCobrowse: Boolean, presenter: PsaPresenter?) {
        val communication = communication

        if (communication != null) {
            // A null mediaType returns from the whole method here, so no pre-session action is
            // recorded either.
            mediaUploader.uploadMedia(communication, mediaType ?: return, localRepository.getOngoingSmartActionId())
        } else {
            // Without a communication nothing is uploaded, but the pre-session step below still
            // runs.
            Logger.warning("No ongoing communication but tried to send %s", mediaType)
        }

        if (!isCobrowse && presenter != null) {
            val communicationType = SmartActionManager.communicationType
            val channelType = SmartActionManager.channelType

            if (communicationType == CommunicationType.Chat ||
                    communicationType == CommunicationType.IncomingCall || channelType === ChannelType.ChannelEmail) {

                // Other media types end the method without a pre-session action.
                val type = when (mediaType) {
                    MediaFile.Type.Photo -> SmartActionType.PHOTO
                    MediaFile.Type.Video -> SmartActionType.VIDEO
                    else -> null
                } ?: return

                sendSmartAction(type, null, presenter)
            }
        }
    }

    @JvmStatic
    fun sendVerification() {
        communication ?: return

        val manager = apiManager
        val conversationId = communication?.conversationId ?: return
        val conversationKey = communication?.conversationKey ?: return

        // Uses the same rule as sendText: an ongoing id of 0 or less becomes null.
        var smartActionId: Int? = null
        if (localRepository.getOngoingSmartActionId() > 0) {
            smartActionId = localRepository.getOngoingSmartActionId()
        }

        val request = VerifyRequest(smartActionId)
        val callback = SendVerificationResultsCallback()
        manager.verify(conversationId, conversationKey, request, callback)
    }

    /**
     * Sends the verification to the communication; with the pre-session screen's presenter it is
     * also kept as the pre-session verification.
     */
    @JvmStatic
    fun sendVerificationResults(callback: SmartActionResultCallback?) {
        // The request is sent before the cast, so a callback of any type, or null, still triggers
        // it.
        sendVerification()
        (callback as? PsaPresenter)?.let { sendSmartAction(SmartActionType.VERIFY, null, it) }
    }

    /**
     * Reports an in-session result. Both response callbacks call this with "failed" on errors.
     */
    @JvmStatic
    fun reportActionResult(action: String, result: String) {
        SmartActionHelper.sendInSessionStatus(apiManager,
                localRepository,
                action,
                result)
    }
}
