/*
 * A process-wide singleton that coordinates smart actions, which are requests for a photo,
 * screenshot, video, text, verification or co-browse sent to the user during a session
 * (in-session) or set up before one (pre-session). Push events are collected in initialize and
 * flow through handlePushEvent, which records a single ongoing action in localRepository and then
 * either routes it through handleSmartAction or starts it directly. handleSmartAction and
 * showUnlockScreen share isUnlockConfirmShowing, so that a screen-unlock prompt is shown before
 * the action UI whenever the keyguard is secure and locked. The pre-session half keeps one action
 * object per type in smartActionsFactory, caches each action as JSON under cacheDirectory, and
 * sends the stored results once a communication exists. The lateinit repositories, factory and
 * cache directory must be assigned before any method that reads them runs.
 */
package co.lorbemex.android.smartaction.manager

import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import co.lorbemex.android.R
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.app.loadingstate.ChannelType
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.common.util.ApplicationUtil
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.data.model.Communication
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.extensions.addSmartActionIfEnabled
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import co.lorbemex.android.push.PushEventProviderImpl
import co.lorbemex.android.service.common.MediaUploader
import co.lorbemex.android.smartaction.MediaResultsListener
import co.lorbemex.android.smartaction.PreSessionSmartAction
import co.lorbemex.android.smartaction.SmartActionListener
import co.lorbemex.android.smartaction.SmartActionPushEvent
import co.lorbemex.android.smartaction.SmartActionPushEventProvider
import co.lorbemex.android.smartaction.SmartActionPushEventProviderImpl
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.data.SmartActionType.COBROWSE
import co.lorbemex.android.smartaction.data.SmartActionType.PHOTO
import co.lorbemex.android.smartaction.data.SmartActionType.SCREENSHOT
import co.lorbemex.android.smartaction.data.SmartActionType.SELECT_PHOTO_FROM_LIBRARY
import co.lorbemex.android.smartaction.data.SmartActionType.TAKE_PHOTO
import co.lorbemex.android.smartaction.data.SmartActionType.TEXT
import co.lorbemex.android.smartaction.data.SmartActionType.VERIFY
import co.lorbemex.android.smartaction.data.SmartActionType.VIDEO
import co.lorbemex.android.smartaction.domain.MediaMetadata
import co.lorbemex.android.smartaction.factory.SmartActionsFactory
import co.lorbemex.android.smartaction.helper.SmartActionHelper
import co.lorbemex.android.smartaction.helper.SmartActionResultCallback
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.insession.PhotoSmartAction
import co.lorbemex.android.smartaction.insession.SelectPhotoFromLibrarySmartAction
import co.lorbemex.android.smartaction.insession.TakePhotoSmartAction
import co.lorbemex.android.smartaction.presession.PhotoPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.TextPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VerificationPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VideoPreSessionSmartAction
import co.lorbemex.android.smartaction.routers.SmartActionRouter
import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI
import co.lorbemex.android.smartaction.ui.photo.selected.PhotoSelectedDialogFragment
import co.lorbemex.android.smartaction.ui.photo.source.PhotoSourceDialogFragment
import co.lorbemex.android.smartaction.ui.screenshot.confirm.ScreenshotConfirmDialogFragment
import co.lorbemex.android.smartaction.ui.screenshot.preview.ScreenshotPreviewDialogFragment
import co.lorbemex.android.smartaction.ui.text.TextRequestDialogFragment
import co.lorbemex.android.smartaction.ui.verification.BiometricsVerification
import co.lorbemex.android.smartaction.ui.video.preview.VideoPreviewDialogFragment
import co.lorbemex.android.smartaction.ui.video.source.VideoSourceDialogFragment
import com.google.android.material.button.MaterialButton
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.Timer
import kotlinx.coroutines.launch

object SmartActionManager {
    /**
     * True while the unlock alert from showUnlockScreen is on screen. It is set there and cleared
     * either by that dialog's dismiss listener or by handleSmartAction once the device is
     * unlocked.
     */
    private var isUnlockConfirmShowing = false
    var isPsaActive = false

    /**
     * Last channel seen from a push, startSmartAction or updateCoBrowseVisibility. handlePushEvent
     * uses it to choose the "chats" or "calls" path segment.
     */
    internal var communicationType: CommunicationType? = null
    var smartActionListener: SmartActionListener? = null
    var mediaResultsListener: MediaResultsListener? = null

    lateinit var smartActionsFactory: SmartActionsFactory
    lateinit var apiManager: ApiManager
    lateinit var localRepository: LocalRepository
    lateinit var uploadRepository: UploadRepository
    var sharedPreferences: SharedPreferences? = null
    lateinit var cacheDirectory: File

    private val smartActionPushEventProvider: SmartActionPushEventProvider by lazy {
        // Ensures the push event provider object is initialized
        PushEventProviderImpl
        SmartActionPushEventProviderImpl()
    }
    private val uson: Uson = Uson.getInstance()

    var enabledSmartActions = arrayListOf<SmartActionType>()
    var isReady = false

    var returnToUjetTimer: Timer? = null

    var channelType = ChannelType.ChannelNone
    val smartActionIds = hashSetOf<String>()

    fun markInitialized() {
        isReady = true
    }

    /**
     * Call once per lifecycle, after the lateinit fields are set, because handling a push reads
     * localRepository and apiManager. Events are collected one after another on the given scope,
     * so one push is fully handled before the next starts, and collection stops when that scope is
     * cancelled.
     */
    fun initialize(
        context: Context,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        smartActionListener: SmartActionListener,
        mediaUploadListener: MediaUploader.MediaUploadListener
    ) {
        this.smartActionListener = smartActionListener
        SmartActionResultsDelegate.mediaUploader.listener = mediaUploadListener
        lifecycleCoroutineScope.launch {
            // The first access creates the provider lazily. From then on every push event for
            // smart actions reaches handlePushEvent with the context captured here.
            smartActionPushEventProvider.events()
                .collect { smartActionPushEvent ->
                    handlePushEvent(context, smartActionPushEvent)
                }
        }
    }

    /**
     * Turns a push into an in-session action and shows it. Only one action may be ongoing, so a
     * push that arrives while localRepository still holds one is dropped, not queued.
     */
    private fun handlePushEvent(context: Context, smartActionPushEvent: SmartActionPushEvent) {
        val smartAction = smartActionPushEvent.toInSessionSmartAction()
        val actionType = smartAction.type

        val ongoingSmartAction = localRepository.getOngoingSmartAction()
        if (ongoingSmartAction != null) {
            Logger.info("Skip $actionType smart action because $ongoingSmartAction is in progress")
            return
        }

        communicationType = smartActionPushEvent.communicationType
        val smartActionId = smartActionPushEvent.smartActionId
        // The action is marked ongoing before the server is notified and before any UI is shown. A
        // later push for another action is therefore skipped by the check above. The push path
        // passes true as the third argument, while startSmartAction passes false for actions the
        // user starts.
        localRepository.setOngoingSmartAction(
            smartActionId,
            actionType,
            true
        )

        // A null communicationType also maps to "calls", because only Chat selects "chats".
        val channelsPathSegment = if (communicationType == CommunicationType.Chat) "chats" else "calls"

        SmartActionHelper.notifySmartActionReceived(
            apiManager,
            channelsPathSegment,
            smartActionPushEvent.communicationId,
            smartActionPushEvent.smartActionId
        )

        // When the listener's screen is attached, any accompanying text is dispatched first and
        // handleSmartAction then decides between the unlock prompt and the action UI. Otherwise
        // the app is brought to the foreground and the action starts without the lock check.
        if (smartActionListener?.isAttached() == true) {
            smartActionPushEvent.text?.let { smartActionListener?.dispatchText(it) }
            smartActionListener?.fragmentManager?.let {
                handleSmartAction(
                    context,
                    it,
                    actionType
                )
            }
            return
        } else {
            ApplicationUtil.bringAppToForeground(context)

            when (actionType) {
                SCREENSHOT -> {
                    // The fragment manager may be null here, because the listener is not attached
                    // on this branch.
                    SmartActionRouter.showScreenshotConfirm(smartActionListener?.fragmentManager)
                }
                COBROWSE -> {
                    val coBrowseUi = getCoBrowseUI() ?: return
                    SmartActionRouter.toggleCoBrowse(true, coBrowseUi)
                }
                else -> {
                    smartAction.start(context)
                }
            }
        }

        Logger.verbose("$actionType push handled for {$channelsPathSegment, $smartActionPushEvent.communicationId}")
    }

    /**
     * Chooses among four cases. First, if an action dialog is already present and the device is
     * locked, the topmost dialog is dismissed and the unlock alert is shown; if it is unlocked,
     * nothing changes. Second, if the unlock alert is showing and the device is now unlocked, that
     * alert is dismissed and the action UI is shown. Third, if the device is locked, the unlock
     * alert is shown. Otherwise the action UI is shown and the app is brought forward. For
     * example, a locked phone with a PhotoSourceDialogFragment on top takes the first case: the
     * dialog is dismissed and the photo unlock message is shown.
     */
    fun handleSmartAction(
        context: Context,
        fragmentManager: FragmentManager,
        smartActionType: SmartActionType
    ) {
        if (hasSmartActionFragment(fragmentManager)) {
            if (isDeviceLocked(context)) {
                if (hasSmartActionFragment(fragmentManager)) {
                    val fragments = fragmentManager.fragments
                    if (fragments.size != 0) {
                        // Only the last fragment is checked, and it is dismissed only if it is one
                        // of the seven action dialog types. Other action dialogs lower in the
                        // stack stay.
                        when (val fragment = fragments[fragments.size - 1]) {
                            is PhotoSourceDialogFragment,
                            is PhotoSelectedDialogFragment,
                            is ScreenshotConfirmDialogFragment,
                            is ScreenshotPreviewDialogFragment,
                            is VideoSourceDialogFragment,
                            is VideoPreviewDialogFragment,
                            is TextRequestDialogFragment -> {
                                (fragment as? BaseDialogFragment)?.dismissAllowingStateLoss()
                            }
                            else -> {}
                        }
                    }
                }
                showUnlockScreen(context, fragmentManager, smartActionType)
                ApplicationUtil.bringAppToForeground(context)
                Logger.debug("Dismiss smart action and show unlock screen: %s", smartActionType.name)
            } else {
                Logger.debug("Already the smart action is showing")
            }
        } else if (isUnlockConfirmShowing) {
            if (!isDeviceLocked(context)) {
                // The alert is dismissed only while the in-call fragment is added, but the action
                // UI is shown either way once the device is unlocked.
                val fragment = fragmentManager.findFragmentByTag("InCallFragment")
                if (fragment?.isAdded == true && isUnlockConfirmShowing) {
                    isUnlockConfirmShowing = false
                    val fragments = fragmentManager.fragments
                    val alertDialog = fragments.last()
                    (alertDialog as? AlertDialogFragment)?.dismissAllowingStateLoss()
                }
                smartActionListener?.showSmartActionUi()
                Logger.debug("Dismiss unlock screen confirm and show smart action: %s", smartActionType.name)
            } else {
                Logger.debug("Waiting for confirming of screen unlock")
            }
        } else if (isDeviceLocked(context)) {
            showUnlockScreen(context, fragmentManager, smartActionType)
            ApplicationUtil.bringAppToForeground(context)
            Logger.debug("Show unlock screen: %s", smartActionType.name)
        } else {
            smartActionListener?.showSmartActionUi()
            ApplicationUtil.bringAppToForeground(context)
            Logger.debug("Show smart action: %s", smartActionType.name)
        }
    }

    /**
     * Shows the ongoing action again, for example after the user returns to the screen. It does
     * nothing when no action is ongoing. VERIFY counts as showing when biometric verification has
     * started, and every other type counts as showing when an action dialog fragment exists. In
     * both cases the action is not shown twice.
     */
    fun showSmartAction(biometricsVerification: BiometricsVerification,
                        fragmentManager: FragmentManager,
                        isCompanionAppAvailable: Boolean){
        val smartActionType = localRepository.getOngoingSmartAction() ?: return
        if (smartActionType != VERIFY
            && hasSmartActionFragment(fragmentManager)) {
            Logger.debug("Already the smart action is showing")
        } else if (smartActionType == VERIFY
            && biometricsVerification.verificationStarted) {
            Logger.debug("Already the verify smart action is showing")
        } else {
            when (smartActionType) {
                COBROWSE -> {
                    val coBrowseUi = getCoBrowseUI() ?: return
                    SmartActionRouter.toggleCoBrowse(true, coBrowseUi)
                }
                SCREENSHOT -> {
                    SmartActionRouter.showScreenshotConfirm(fragmentManager)
                }
                else -> {
                    Logger.debug("Show %s", smartActionType.name)
                    SmartActionRouter.showSmartAction(
                        biometricsVerification,
                        fragmentManager,
                        smartActionType,
                        isCompanionAppAvailable
                    )
                }
            }
            // Removes the unlock alert that showUnlockScreen adds under this tag, now that the
            // action itself is visible. A COBROWSE action with no co-browse UI returns before this
            // step, so the alert stays.
            fragmentManager.findFragmentByTag("AlertDialogFragment")
                ?.let { it as? AlertDialogFragment }
                ?.dismiss()
        }
    }

    /**
     * Shows the unlock alert only while the in-call fragment is added and no alert is already up,
     * so repeated calls show a single dialog. The message depends on the action type. COBROWSE and
     * the photo subtypes fall back to the generic unlock text.
     */
    private fun showUnlockScreen(
        context: Context,
        fragmentManager: FragmentManager,
        smartActionType: SmartActionType
    ) {
        var fragment = fragmentManager.findFragmentByTag("InCallFragment")
        if (fragment?.isAdded != true || isUnlockConfirmShowing) {
            return
        }
        isUnlockConfirmShowing = true
        val code = 2
        val message = when (smartActionType) {
            PHOTO -> context.getString(R.string.ujet_push_photo_request)
            SCREENSHOT -> context.getString(R.string.ujet_push_screenshot_request)
            VERIFY -> context.getString(R.string.ujet_push_verify)
            VIDEO -> context.getString(R.string.ujet_push_video_request)
            TEXT -> context.getString(R.string.ujet_push_text_request)
            else -> context.getString(R.string.ujet_common_unlock_phone)
        }
        fragment = AlertDialogFragment.newInstance(
            "InCallFragment",
            code,
            message,
            false
        )
        // Clears the flag however the dialog goes away, so a later locked push can show the alert
        // again.
        fragment.setOnDismissListener { isUnlockConfirmShowing = false }
        fragment.show(fragmentManager, "AlertDialogFragment")
    }

    /**
     * True only when the keyguard is both showing and secured by a PIN, pattern, password or
     * similar. A swipe-only lock screen counts as unlocked, and so does a missing KeyguardManager.
     */
    private fun isDeviceLocked(context: Context): Boolean {
        val keyguardManager =
            context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return keyguardManager?.isKeyguardLocked == true &&
                keyguardManager.isKeyguardSecure
    }

    /**
     * Searches the whole fragment list, not just the top, for any of the seven action dialog
     * types. It returns false for an empty list or when none match.
     */
    fun hasSmartActionFragment(fragmentManager: FragmentManager): Boolean {
        val fragments = fragmentManager.fragments
        if (fragments.size == 0) {
            return false
        }
        for (fragment in fragments) {
            when (fragment) {
                is PhotoSourceDialogFragment,
                is PhotoSelectedDialogFragment,
                is ScreenshotConfirmDialogFragment,
                is ScreenshotPreviewDialogFragment,
                is VideoSourceDialogFragment,
                is VideoPreviewDialogFragment,
                is TextRequestDialogFragment -> return true
            }
        }
        return false
    }

    /**
     * A null type makes both branches return without doing anything. An action requested by an
     * agent is reported as "canceled". Any other action is cancelled as a pre-session action.
     */
    fun cancelSmartActionRequest(smartActionType: String?) {
        if (SmartActionResultsDelegate.localRepository.isOngoingSmartActionAgentRequest()) {
            SmartActionResultsDelegate.reportActionResult(smartActionType ?: return, "canceled")
        } else {
            SmartActionHelper.cancelPreSessionSmartAction(smartActionType ?: return)
        }
    }

    /**
     * Starts an action that the user chose in-session rather than one pushed by an agent. The
     * photo types are started only when no action is ongoing. They are then recorded with id 0 and
     * false as the third flag. COBROWSE switches the co-browse UI with false, where a push passes
     * true. Any other type only updates communicationType.
     */
    fun startSmartAction(
        context: Context,
        smartActionType: SmartActionType,
        communicationType: CommunicationType
    ) {
        this@SmartActionManager.communicationType = communicationType
        when (smartActionType) {
            PHOTO -> {
                val smartAction = PhotoSmartAction(communicationType)
                if (localRepository.getOngoingSmartAction() != null) {
                    return
                }
                localRepository.setOngoingSmartAction(0, PHOTO, false)
                smartAction.start(context)
            }
            TAKE_PHOTO -> {
                val smartAction = TakePhotoSmartAction(communicationType)
                if (localRepository.getOngoingSmartAction() != null) {
                    return
                }
                localRepository.setOngoingSmartAction(0, TAKE_PHOTO, false)
                smartAction.start(context)
            }
            SELECT_PHOTO_FROM_LIBRARY -> {
                val smartAction = SelectPhotoFromLibrarySmartAction(communicationType)
                if (localRepository.getOngoingSmartAction() != null) {
                    return
                }
                localRepository.setOngoingSmartAction(0, SELECT_PHOTO_FROM_LIBRARY, false)
                smartAction.start(context)
            }
            COBROWSE -> {
                val coBrowseUi = getCoBrowseUI() ?: return
                SmartActionRouter.toggleCoBrowse(false, coBrowseUi)
            }
            else -> {}
        }
    }

    fun updateCoBrowseVisibility(
        communicationType: CommunicationType,
        view: View,
        isCompanionAppAvailable: Boolean
    ) {
        this@SmartActionManager.communicationType = communicationType
        val coBrowseUi = getCoBrowseUI() ?: return
        // The control is visible only if co-browse is enabled and the companion app is available.
        // Nothing changes when no co-browse UI exists, when the view is not the expected widget
        // for the channel, or when the channel is neither Chat nor Call.
        val showOption = Cobrowse.isEnabled() && isCompanionAppAvailable
        when (communicationType) {
            CommunicationType.Chat -> {
                val imageView = view as? MaterialButton ?: return
                imageView.visibility = if (showOption) View.VISIBLE else View.GONE
            }
            CommunicationType.Call -> {
                val linearLayout = view as? LinearLayout ?: return
                linearLayout.visibility = if (showOption) View.VISIBLE else View.GONE
            }
            else -> {
                return
            }
        }
    }

    fun getSmartActionView(): View? {
        return smartActionListener?.rootView
    }

    fun getCoBrowseUI(): CoBrowseUI? {
        return smartActionListener?.coBrowseUI
    }

    /**
     * Copies the server's notified and ended timestamps onto the four pre-session actions and
     * saves each one. Blank strings become null, and a null setting clears both timestamps on all
     * four. first() throws NoSuchElementException if the factory holds no action of that type.
     */
    fun applySettingsToActions(setting: PreSessionSmartActionSetting?) {
        SmartActionManager.getActionsByType(listOf(VERIFY)).first().apply {
            notifiedAt = setting?.verification?.notifiedAt?.ifBlank { null }
            endedAt = setting?.verification?.endedAt?.ifBlank { null }
            save()
        }
        SmartActionManager.getActionsByType(listOf(PHOTO)).first().apply {
            notifiedAt = setting?.photo?.notifiedAt?.ifBlank { null }
            endedAt = setting?.photo?.endedAt?.ifBlank { null }
            save()
        }
        SmartActionManager.getActionsByType(listOf(VIDEO)).first().apply {
            notifiedAt = setting?.video?.notifiedAt?.ifBlank { null }
            endedAt = setting?.video?.endedAt?.ifBlank { null }
            save()
        }
        SmartActionManager.getActionsByType(listOf(TEXT)).first().apply {
            notifiedAt = setting?.text?.notifiedAt?.ifBlank { null }
            endedAt = setting?.text?.endedAt?.ifBlank { null }
            save()
        }
    }

    /**
     * Only the four pre-session types have a label. Every other type yields null. getPsaValue
     * follows the same mapping.
     */
    fun getPsaLabel(type: SmartActionType): String? {
        return when (type) {
            VERIFY -> { SmartActionsFactory.getInstance(VerificationPreSessionSmartAction::class.java).label }
            PHOTO -> { SmartActionsFactory.getInstance(PhotoPreSessionSmartAction::class.java).label }
            VIDEO -> { SmartActionsFactory.getInstance(VideoPreSessionSmartAction::class.java).label }
            TEXT -> { SmartActionsFactory.getInstance(TextPreSessionSmartAction::class.java).label }
            else -> null
        }
    }

    fun getPsaValue(type: SmartActionType): String? {
        return when (type) {
            VERIFY -> { SmartActionsFactory.getInstance(VerificationPreSessionSmartAction::class.java).value }
            PHOTO -> { SmartActionsFactory.getInstance(PhotoPreSessionSmartAction::class.java).value }
            VIDEO -> { SmartActionsFactory.getInstance(VideoPreSessionSmartAction::class.java).value }
            TEXT -> { SmartActionsFactory.getInstance(TextPreSessionSmartAction::class.java).value }
            else -> null
        }
    }

    fun persistSmartAction(smartAction: PreSessionSmartAction) {
        smartAction.save()
    }

    /**
     * Filters the factory's actions by type. The result follows the order of the factory map's
     * values, not the order of the requested list.
     */
    fun getActionsByType(smartActionTypes: List<SmartActionType>) = SmartActionManager.smartActionsFactory.actions
        .values
        .filter {
            smartActionTypes.contains(it.type)
        } as ArrayList<PreSessionSmartAction>

    /**
     * Selected files come first, then Pending ones, both taken from the upload repository.
     */
    fun getSelectedMedia(): ArrayList<MediaFile> {
        val result = arrayListOf<MediaFile>()
        result.addAll(uploadRepository.getMediaFilesByStatus(MediaFile.Status.Selected))
        result.addAll(uploadRepository.getMediaFilesByStatus(MediaFile.Status.Pending))
        return result
    }

    fun notifyMediaResultsListener() {
        mediaResultsListener?.sendScreenshot()
    }

    var smartActionResultCallback: SmartActionResultCallback? = null

    /**
     * Reports completion for each enabled pre-session action. The callback order follows the
     * factory map, and nothing is reported when no callback is set.
     */
    fun sendSmartActionCallbacks() {
        val actions = SmartActionManager.getActionsByType(SmartActionManager.enabledSmartActions)
        actions.forEach {
            smartActionResultCallback?.onResult(it.type, it.isComplete)
        }
    }

    /**
     * Replaces the list rather than adding to it, so a type disabled in a new setting disappears.
     * Verification, photo, video and text are passed in that fixed order, each with its own
     * enabled flag. A null setting passes null for every flag.
     */
    fun updateEnabledActions(setting: PreSessionSmartActionSetting?) {
        enabledSmartActions = arrayListOf<SmartActionType>()
            .addSmartActionIfEnabled(setting?.verification?.isEnabled, VERIFY)
            .addSmartActionIfEnabled(setting?.photo?.isEnabled, PHOTO)
            .addSmartActionIfEnabled(setting?.video?.isEnabled, VIDEO)
            .addSmartActionIfEnabled(setting?.text?.isEnabled, TEXT)
    }

    fun getCommunicationType(): CommunicationType? {
        return communicationType
    }

    fun getTextRequest(): String {
        return SmartActionsFactory.getInstance(TextPreSessionSmartAction::class.java).getText()
    }

    fun isVerificationRequired() = SmartActionsFactory.getInstance(VerificationPreSessionSmartAction::class.java).isVerified()

    /**
     * Stores the communication on the delegate first, so a null communication also clears the
     * delegate's copy before the early return. Results are sent at most once per pre-session
     * round. The round is skipped while an agent request is ongoing or after the sent flag is set,
     * and resetPendingPsa clears that flag again.
     */
    fun sendPendingResults(communication: Communication?) {
        SmartActionResultsDelegate.communication = communication

        if (communication == null) return
        if (SmartActionResultsDelegate.localRepository.isOngoingSmartActionAgentRequest()) return
        if (SmartActionResultsDelegate.localRepository.isPendingPsaResultsSent()) return

        with(SmartActionsFactory) {
            val verificationAction = getInstance(VerificationPreSessionSmartAction::class.java)
            // For each of the four actions, a complete one sends its result, which is media
            // uploaded under the ongoing action id for photo and video. An incomplete one with a
            // status sends only that status text. One with neither sends nothing.
            if (verificationAction.isComplete) {
                SmartActionResultsDelegate.sendVerification()
            } else if (verificationAction.status != null) {
                SmartActionResultsDelegate.sendTextActionResults("verification", verificationAction.status)
            }
            val photoAction = getInstance(PhotoPreSessionSmartAction::class.java)
            if (photoAction.isComplete) {
                SmartActionResultsDelegate.communication?.let {
                    SmartActionResultsDelegate.mediaUploader.uploadMedia(it, MediaFile.Type.Photo, SmartActionResultsDelegate.localRepository.getOngoingSmartActionId())
                }
            } else if (photoAction.status != null) {
                SmartActionResultsDelegate.sendTextActionResults("photo", photoAction.status)
            }
            val videoAction = getInstance(VideoPreSessionSmartAction::class.java)
            if (videoAction.isComplete) {
                SmartActionResultsDelegate.communication?.let {
                    SmartActionResultsDelegate.mediaUploader.uploadMedia(it, MediaFile.Type.Video, SmartActionResultsDelegate.localRepository.getOngoingSmartActionId())
                }
            } else if (videoAction.status != null) {
                SmartActionResultsDelegate.sendTextActionResults("video", videoAction.status)
            }
            val textAction = getInstance(TextPreSessionSmartAction::class.java)
            if (textAction.isComplete) {
                SmartActionResultsDelegate.sendText(textAction.getText())
            } else if (textAction.status != null) {
                SmartActionResultsDelegate.sendTextActionResults("text", textAction.status)
            }
            // Set after all four are handled, so the next call returns early.
            SmartActionResultsDelegate.localRepository.setPendingPsaResultsSent(true)
        }
    }

    /**
     * The cache file is removed and the action cleared. Then only media with isSelected == true
     * and a non-null filename is deleted from disk, and a failed delete of one file does not stop
     * the rest. The action is saved last as not complete.
     */
    fun deleteCachedAction(smartAction: PreSessionSmartAction, cacheFilePath: String, mediaToDelete: List<MediaMetadata>?) {
        File(cacheDirectory, cacheFilePath).delete()
        smartAction.clear()
        mediaToDelete?.filter { it.isSelected == true }?.forEach {
            try {
                val filename = it.filename ?: return@forEach
                File(filename).delete()
            } catch (e: Exception) {
            }
        }

        smartAction.isComplete = false
        smartAction.save()
    }

    /**
     * Ignored unless a pre-session action is ongoing. Media of any type other than Photo or Video
     * is also ignored. The new entry is appended to the action's list, the action is marked
     * complete and then saved. The image list is copied before the add, while the video list from
     * getVideos is added to as returned and then set back.
     */
    fun addMediaToPsa(type: MediaFile.Type?, selected: Boolean, mediaFile: MediaFile) {
        if (!localRepository.isOngoingPsa()) {
            return
        }

        val selectedToAdd = selected

        with(SmartActionsFactory) {
            val mediaMetadata = MediaMetadata().apply {
                isSelected = selectedToAdd
                filename = mediaFile.filename
                thumbnailFilename = mediaFile.thumbnailFilename
            }
            when(type) {
                MediaFile.Type.Photo -> getInstance(PhotoPreSessionSmartAction::class.java).let {
                    val images = it.getImages().toMutableList()
                    images.add(mediaMetadata)
                    it.setImages(images)
                    it.isComplete = true
                    persistSmartAction(it)
                }
                MediaFile.Type.Video -> getInstance(VideoPreSessionSmartAction::class.java).let {
                    val videos = it.getVideos()
                    videos.add(mediaMetadata)
                    it.setVideos(videos)
                    it.isComplete = true
                    persistSmartAction(it)
                }
                else -> {}
            }
        }
    }

    /**
     * For PHOTO, the action's media becomes the single file with that id, and nothing changes if
     * no such file exists. For VIDEO, it becomes every file that is both Selected and a video, and
     * the id is not used.
     */
    fun updatePsaMediaFiles(type: SmartActionType, mediaFileId: Int) {
        when (type) {
            PHOTO -> {
                val mediaFile = uploadRepository.getMediaFileByMediaId(mediaFileId) ?: return
                SmartActionsFactory.getInstance(PhotoPreSessionSmartAction::class.java).mediaFiles = listOf(mediaFile)
            }
            VIDEO -> {
                val videoAction = SmartActionsFactory.getInstance(VideoPreSessionSmartAction::class.java)
                videoAction.mediaFiles = uploadRepository.getMediaFilesByStatusAndType(MediaFile.Status.Selected, MediaFile.Type.Video)
            }
            else -> {}
        }
    }

    /**
     * Takes the media file out of the upload repository, then updates the action's files.
     */
    fun sendMediaToSmartAction(type: SmartActionType, mediaFileId: Int) {
        uploadRepository.removeByLocalId(mediaFileId)
        updatePsaMediaFiles(type, mediaFileId)
    }

    /**
     * Clears Selected and Pending uploads, reopens sendPendingResults by clearing the sent flag,
     * and resets every action held by the factory.
     */
    fun resetPendingPsa() {
        uploadRepository.removeByStatus(MediaFile.Status.Selected)
        uploadRepository.removeByStatus(MediaFile.Status.Pending)

        localRepository.setPendingPsaResultsSent(false)

        smartActionsFactory
            .actions
            .values
            .forEach {
                it.reset()
            }
    }

    /**
     * Nothing is stored or removed when sharedPreferences has not been set. Both methods use the
     * "input_text" key.
     */
    fun saveInputText(inputText: String) {
        sharedPreferences?.edit()?.putString("input_text", inputText)?.apply()
    }

    fun clearInputText() {
        sharedPreferences?.edit()?.remove("input_text")?.apply()
    }

    /**
     * Writes the action as JSON to cacheFilePath inside cacheDirectory, replacing any earlier
     * content. Any exception while serialising or writing is swallowed, so the caller is not told
     * of a failure.
     */
    fun saveAction(smartAction: PreSessionSmartAction) {
        try {
            val file = File(cacheDirectory, smartAction.cacheFilePath)
            val content = uson.toJson(smartAction)
            val writer = FileWriter(file)
            writer.write(content)
            writer.flush()
            writer.close()
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the cached JSON and deserialises it as clazz. It copies the cancelled and complete
     * flags and both timestamps onto the given action and returns the loaded copy. When the read
     * fails the content is null, and if no action is loaded the flags reset to false and the
     * timestamps to null. An exception during parsing or copying is printed and yields null.
     */
    fun load(clazz: Class<*>, smartAction: PreSessionSmartAction, cacheFilePath: String): PreSessionSmartAction? {
        try {
            val file = File(cacheDirectory, cacheFilePath)
            val content: String? = try {
                val reader = FileReader(file)
                val text = reader.readText()
                reader.close()
                text
            } catch (e: Exception) {
                null
            }
            val loadedAction = uson.fromJson(content, clazz) as PreSessionSmartAction?
            smartAction.isCancelled = loadedAction?.isCancelled ?: false
            smartAction.isComplete = loadedAction?.isComplete ?: false

            smartAction.notifiedAt = loadedAction?.notifiedAt
            smartAction.endedAt = loadedAction?.endedAt

            return loadedAction
        } catch (e: Exception) {
            print(e.message)
            return null
        }
    }
}
