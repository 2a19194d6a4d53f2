/*
 * Routes the user's chosen support menu and channel to the next step. That step is an email
 * compose screen or email fragment, a phone-number screen, a scheduled-call picker, the chat or
 * call service, a voicemail call, or an external link. A host first calls setDelegate, which
 * registers the fragment-result and permission listeners and seeds the email and recording flags.
 * onChannelSelected or handleRedirection then store the chosen menu, channel and company in fields
 * that later callbacks read, such as permission results, confirmation dialogs and back presses.
 * Calls go through requestCall, which refreshes the cached wait time and may ask about recording
 * before startCall either starts the call service or redirects a running one. Work that needs an
 * activity is skipped once the fragment is detached, because getActivity then returns null.
 */
package co.lorbemex.android.app.channel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.call.incall.InCallFragment
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment
import co.lorbemex.android.app.chat.ChatFragment
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.app.loadingstate.ChannelType
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.deflectedevent.usecase.SendDeflectedEvent
import co.lorbemex.android.clean.domain.executeImmediate
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetMenuPath
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenu
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventData
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventRequest
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuContactOption
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.entity.menu.channel.ChatChannel
import co.lorbemex.android.clean.entity.menu.channel.EmailChannel
import co.lorbemex.android.clean.entity.menu.channel.ExternalDeflectionLinks
import co.lorbemex.android.clean.entity.menu.channel.InstantCallChannel
import co.lorbemex.android.clean.entity.menu.channel.PstnCallChannel
import co.lorbemex.android.clean.entity.menu.channel.ScheduledCallChannel
import co.lorbemex.android.clean.entity.menu.channel.VoicemailChannel
import co.lorbemex.android.clean.presentation.deflectedevent.DeflectedEventManager
import co.lorbemex.android.clean.presentation.email.EmailFragment
import co.lorbemex.android.clean.presentation.message.MessageFragment
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.common.util.ApplicationUtil
import co.lorbemex.android.common.util.EmailUtil
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.common.util.PermissionUtil
import co.lorbemex.android.common.util.PsaUtil
import co.lorbemex.android.common.util.RecordingPermissionUtils
import co.lorbemex.android.common.util.ServiceUtil
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.data.model.WaitTimes
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.receiver.NetworkConnectionReceiver
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.routers.PsaRouter
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Holds the routing state for one fragment. The fragment may be null, and most paths then do
 * nothing. Callers that reach code casting it to BaseFragment must pass a BaseFragment, or the
 * cast throws.
 */
internal class ChannelRouter(
    val fragment: Fragment?,
    private val hostActivity: FragmentActivity?,
    private val configuration: Configuration,
    private val ujetContext: UjetContext,
    private val localRepository: LocalRepository,
    private val uploadRepository: UploadRepository,
    private val getCompany: GetCompany,
    private val apiManager: ApiManager,
    private val useCaseHandler: UseCaseHandler,
    private val getMenus: GetMenus,
    private val getMenuPath: GetMenuPath,
    private val getSelectedMenu: GetSelectedMenu,
    private val chooseLanguage: ChooseLanguage,
    private val deflectedEventManager: DeflectedEventManager
) {
    /**
     * Hands out the host activity only while the fragment is added. This lets the many null guards
     * below skip their work when a dialog result, permission result or delayed task arrives after
     * the fragment has been removed.
     */
    private fun getActivity(): Activity? {
        return if (fragment?.isAdded == true) hostActivity else null
    }

    /**
     * Set to true only after shareMediaFiles has started the email chooser. A back press on a
     * PsaFragment then discards the PSA state and finishes the activity instead of just closing.
     */
    private var emailChooserShown: Boolean = false
    /**
     * Assigned in registerResultListeners, and only when the fragment and its tag are both
     * non-null. requestRecordPermissions launches it, so a permission request made before
     * setDelegate, or for an untagged fragment, throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionResultLauncher: ActivityResultLauncher<Array<String>>

    /**
     * onResult receives every fragment result whose request code is neither 1004 nor 1009. onClose
     * is used when routing ends without finishing the activity.
     */
    interface Delegate {
        fun onResult(requestKey: String, result: Bundle)
        fun onClose()
    }

    private var delegate: Delegate? = null
    /**
     * This field and the next two are the selection last passed to onChannelSelected.
     * onCallPermissionsGranted replays them once recording permission arrives.
     */
    private var selectedMenu: Menu? = null
    private var selectedChannel: Channel? = null
    private var company: Company? = null
    /**
     * True only when GetMenus answered from cache and the first menu is a leaf. Several paths use
     * it to choose between finishing the activity and popping the back stack.
     */
    private var selectedMenuIsLeaf: Boolean = false
    /**
     * Set from the cached flag of the last GetMenus response. A "no" answer to the external-link
     * dialog reads it to decide whether to finish the activity.
     */
    private var hasCachedMenus: Boolean = false
    /**
     * Records whether the last opened external link was the menu's only channel and only link.
     */
    private var externalLinkSingle: Boolean = false
    /**
     * Changed only when the selected menu carries a pre-session setting, so a menu without one
     * keeps the previous value.
     */
    private var psaEnabled = false
    private var enhancedEmailEnabled: Boolean = false
    /**
     * Set after an external link opens successfully. From then on, back presses ask whether to
     * leave instead of closing.
     */
    private var awaitingExternalReturn: Boolean = false
    /**
     * Runs only the external-link timeout. handleBackPressed clears every pending message on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Registered in setDelegate and unregistered on each back press. startCall queries it to
     * refuse calls while offline.
     */
    private val networkReceiver = NetworkConnectionReceiver(null, null)
    /**
     * Seeded in setDelegate, then recomputed in onChannelSelected. When true, requestCall shows
     * the record-or-not dialog before starting a call.
     */
    private var askToRecordEnabled = false

    companion object {
        /**
         * 5 minutes, which is 300,000 ms. After this long away at an external link, a back press
         * finishes the activity without asking.
         */
        private val RESET_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(5)
    }

    /**
     * Chooses the back behaviour in order: the PSA screen first, then a pending external-link
     * return, then a plain close. In every case it finishes by unregistering the network receiver.
     */
    fun handleBackPressed() {
        val currentFragment = fragment
        if (currentFragment is PsaFragment) {
            // Once the chooser has been shown, it clears the PSA preferences, the ongoing-PSA
            // flag, the selected and pending uploads and the pending PSA, then finishes. If the
            // user never reached the chooser, the screen is only closed.
            if (emailChooserShown) {
                getActivity()?.let {
                    val appContext = it.applicationContext
                    PsaUtil.clearPreferences(appContext)

                    localRepository.setOngoingPsa(false)
                    uploadRepository.removeByStatus(MediaFile.Status.Selected)
                    uploadRepository.removeByStatus(MediaFile.Status.Pending)
                    SmartActionManager.resetPendingPsa()

                    it.finish()
                }
            } else {
                delegate?.onClose()
            }
        } else if (awaitingExternalReturn) {
            // Cancels the pending timeout so it cannot flip deflectionTimedOut after the user has
            // already returned.
            mainHandler.removeCallbacksAndMessages(null)
            // Past the 5-minute timeout, it leaves at once. Earlier, it asks with dialog 1009,
            // whose answer is handled in registerResultListeners. No dialog appears if the
            // fragment has no tag, because the tag is the request key.
            if (deflectionTimedOut) {
                getActivity()?.finish()
            } else {
                getActivity()?.let { activity ->
                    fragment?.let { frag ->
                        frag.tag?.let {
                            val description =
                                activity.getString(R.string.ujet_external_deflection_link_message)
                            val positive = activity.getString(R.string.ujet_common_yes)
                            val negative = activity.getString(R.string.ujet_common_no)
                            val dialog = ConfirmationDialogFragment.newInstance(
                                it,
                                1009,
                                description,
                                null,
                                positive,
                                negative
                            )

                            // The dialog reports to the fragment's parent manager, which is where
                            // registerResultListeners listens under the same tag.
                            dialog.show(frag.parentFragmentManager, "Confirmation Dialog Fragment")
                        }
                    }
                }
            }
        } else {
            delegate?.onClose()
        }

        // Runs after every branch, including the ones that finish the activity.
        if (hostActivity != null) {
            networkReceiver.unregister(hostActivity)
        }
    }

    /**
     * Set to true by a temporary redirection. Once set, onCallPermissionsGranted calls the
     * redirected menu instead of replaying onChannelSelected.
     */
    private var temporaryRedirect: Boolean = false

    /**
     * Invoked by the permission launcher once recording permission is present. It resumes whatever
     * action triggered the request.
     */
    fun onCallPermissionsGranted() {
        if (temporaryRedirect) {
            selectedMenu?.let {
                val menuId = it.id
                getActivity()?.let { activity ->
                    val appContext = activity.applicationContext
                    // Saves the menu id and reason so updateRecordingPermission can later start
                    // this call from preferences.
                    RecordingPermissionUtils.saveMenuIdAndReason(
                        menuId,
                        "temporary_redirection",
                        appContext
                    )
                }
                requestCall(menuId, "temporary_redirection")
            }
        } else {
            if (selectedMenu != null && selectedChannel != null) {
                // Replays the selection that requested permission. Its permission check now
                // passes, so the channel proceeds.
                onChannelSelected(selectedMenu!!, selectedChannel!!, company)
            } else {
                Logger.warning(
                    "onCallPermissionsGranted() called while" +
                            " selectedMenu=$selectedMenu, selectedChannel=$selectedChannel"
                )
            }
        }
    }

    /**
     * Counts the selected menu's channels through forCompany(null), and returns false when no menu
     * is selected. For example, a menu with exactly one chat channel and
     * isShowSingleChannelEnabled set to false gives true. Two channels, or the flag set to true,
     * gives false.
     */
    private fun hasSingleChannel(): Boolean {
        val channels = selectedMenu?.getChannels()
        val size = channels?.forCompany(null)?.size ?: return false
        return size == 1 && !configuration.isShowSingleChannelEnabled
    }

    /**
     * Records the deflected events first, then opens the email compose screen. The subject is put
     * into brackets before it fills the string template, so "Billing" becomes "[Billing]" and a
     * null subject becomes "[null]".
     */
    fun sendEmail(email: String, subject: String?, deflectionType: String?) {
        val activity = getActivity() ?: return
        sendDeflectedEvent(email, deflectionType)
        val formattedSubject = activity.getString(
            R.string.ujet_email_subject, String.format("[%s]", subject)
        )
        EmailUtil.sendEmail(activity, email, formattedSubject)
    }

    /**
     * Has to run before any permission request, since registerResultListeners assigns the
     * permission launcher here. It also has to run before the fragment is started, as AndroidX
     * requires for registerForActivityResult. The two blocking use cases seed enhancedEmailEnabled
     * from the company and askToRecordEnabled from the menu named by ujetContext.menuKey.
     */
    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
        registerResultListeners()
        hostActivity?.let { networkReceiver.register(it) }

        useCaseHandler.executeBlocking(
            getCompany,
            GetCompany.RequestValues(true, 0),
            object : UseCase.UseCaseCallback<GetCompany.ResponseValue> {
                override fun onSuccess(response: GetCompany.ResponseValue) {
                    // onChannelSelected overwrites this later from the company it is given.
                    enhancedEmailEnabled = response.company.isEmailEnhancementEnabled()
                }

                override fun onError() {
                    enhancedEmailEnabled = false
                }
            })

        useCaseHandler.executeBlocking(
            getSelectedMenu,
            GetSelectedMenu.RequestValues(ujetContext.menuKey),
            object : UseCase.UseCaseCallback<GetSelectedMenu.ResponseValue> {
                override fun onSuccess(response: GetSelectedMenu.ResponseValue) {
                    // True only when the option is exactly "record_ask_user". A null menu, or any
                    // other option value, gives false.
                    askToRecordEnabled = response.menu?.recordingOption.isNullOrEmpty().not() &&
                            response.menu?.recordingOption == "record_ask_user"
                }

                override fun onError() {
                    askToRecordEnabled = false
                }
            })
    }

    /**
     * Turns the recording dialog's answer into a stored status. The status is
     * "recording_permission_not_asked" whenever ask-to-record is off, whatever the answer was. It
     * then starts the call using the menu id and reason that requestCall saved earlier. If nothing
     * was saved, the menu id defaults to Int.MIN_VALUE.
     */
    private fun updateRecordingPermission(isRecordingEnabled: Boolean) {
        val recordingPermissionStatus = if (askToRecordEnabled) {
            if (isRecordingEnabled) {
                "recording_permission_granted"
            } else {
                "recording_permission_denied"
            }
        } else {
            "recording_permission_not_asked"
        }
        getActivity()?.let {
            val appContext = it.applicationContext
            RecordingPermissionUtils.saveRecordingPermissionStatus(
                recordingPermissionStatus,
                appContext
            )
        }
        getActivity()?.let {
            val appContext = it.applicationContext
            val preferences = RecordingPermissionUtils.getRecordingPreferences(appContext)
            startCall(
                preferences.getInt("menu_id", Int.MIN_VALUE),
                preferences.getString("voice_mail_reason", null)
            )
        }
    }

    /**
     * Picks one of three email paths in order: the PSA screen, the enhanced email fragment, or the
     * plain compose screen. Because of the cast, the fragment must be a BaseFragment.
     */
    private fun openEmail(
        email: String, flowTitle: String?, deflectionType: String?
    ) {
        // Marks email as the active channel type before any branch, so the PSA path sees it.
        SmartActionManager.channelType = ChannelType.ChannelEmail
        val baseFragment = fragment as BaseFragment
        if (psaEnabled) {
            val psaFragment = PsaFragment().apply {
                // The PSA fragment receives the address, channel type, deflection type and title
                // as arguments, and sends no deflected event here.
                arguments = Bundle().apply {
                    putString("psa_email", email)
                    putString("psa_channel_type", ChannelType.ChannelEmail.name)
                    putString("psa_deflection_type", deflectionType)
                    putString("psa_email_title", flowTitle)
                }
            }
            PsaRouter.showPsaFragment(baseFragment, psaFragment)
        } else if (enhancedEmailEnabled) {
            Logger.debug("start enhanced email support")
            // Sent here because this branch does not go through sendEmail, which sends its own
            // events.
            sendDeflectedEvent(email, deflectionType)

            val fragment =
                EmailFragment().apply {
                    arguments = Bundle().apply {
                        putString("customer_email", email)
                        putString("email_deflection_type", deflectionType)
                        // false marks that this email screen was opened from the channel list, not
                        // from a call.
                        putBoolean("deflected_from_call", false)
                    }
                }

            FragmentHelper.pushFragment(baseFragment, fragment, "EmailFragment")
        } else {
            sendEmail(email, flowTitle, deflectionType)
        }
    }

    /**
     * Flipped to true by the task that openExternalLink posts. It is read only on back press.
     */
    private var deflectionTimedOut: Boolean = false

    /**
     * Opens the URL in any app that can view it. The deflection event is sent before the launch is
     * tried.
     */
    private fun openExternalLink(url: String, deflectionType: String?) {
        val activity = getActivity() ?: return

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        try {
            Injection.provideDeflectedEventManager(activity).sendBasicEvent(url, deflectionType)
            activity.startActivity(intent)
        } catch (err: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show()
            Logger.info("Invalid url configured in external deflection link")
            return
        }
        // Example: a back press 2 minutes after opening the link shows the leave dialog. A back
        // press after 6 minutes finishes the activity directly.
        awaitingExternalReturn = true
        mainHandler.postDelayed({
            deflectionTimedOut = true
        }, RESET_DELAY_MILLIS)
    }

    /**
     * Has three outcomes. Offline, it reports a network error and starts nothing. With the call
     * service already running, it hands the menu to the InCallFragment. Otherwise it finishes the
     * activity and starts the call service, sending a voicemail event first when a reason is
     * present.
     */
    fun startCall(menuId: Int, voicemailReason: String?) {
        val activity = getActivity() ?: return

        if (networkReceiver.isOffline()) {
            Injection.provideErrorHandler()
                .handleError(UjetErrorCode.NETWORK_ERROR.errorCode)
        } else if (ServiceUtil.isServiceRunning(activity.applicationContext, UjetCallService::class.java)) {
            // popBackStack only queues the pop. The InCallFragment lookup then searches the parent
            // manager by its tag.
            fragment?.parentFragmentManager?.popBackStack()
            val callFragment =
                fragment?.parentFragmentManager?.findFragmentByTag("InCallFragment")
            if (callFragment is InCallFragment) {
                callFragment.setMenuChanged(true)
                val service = callFragment.callService
                // While the fragment has no bound service, the menu id is parked in pendingMenuId.
                // Once bound, the call is created directly with the stored recording status and a
                // null second argument.
                if (service == null) {
                    callFragment.pendingMenuId = menuId
                } else {
                    val recordingPermissionStatus =
                        RecordingPermissionUtils.getRecordingPermissionStatus(service)
                    service.callManager?.createCall(
                        menuId,
                        null,
                        recordingPermissionStatus
                    )
                }
            } else {
                // No InCallFragment was found even though the service runs, so the user is told
                // that the call failed and the flow ends.
                Toast.makeText(activity, R.string.ujet_error_call_create_fail_android, Toast.LENGTH_LONG)
                    .show()
                activity.finish()
            }
        } else {
            // The activity is finished first, but it still serves as the Context for the event and
            // the service start below.
            activity.finish()
            if (voicemailReason?.isNotEmpty() == true) {
                Injection.provideDeflectedEventManager(activity).sendEvent(voicemailReason, "voicemail")
            }
            UjetCallService.start(activity, menuId, voicemailReason, false)
        }
    }

    /** Handles a redirection of the selected menu. */
    fun handleRedirection(selectedMenu: Menu, redirection: MenuContactOption) {
        // Ignored unless the fragment is attached. Otherwise it stores the menu so that
        // temporary-redirect permission callbacks can read its id. The options are checked in
        // order: url, phone, message, then temporary. An option matching none of them does
        // nothing.
        if (fragment?.isAdded != true) return
        this.selectedMenu = selectedMenu
        when {
            redirection.isUrl() -> {
                val url = redirection.data
                // The redirect event is recorded before the launch, so it is sent even when the
                // URL cannot be opened.
                deflectedEventManager.sendRedirectEvent("url", url)
                getActivity()?.let {
                    try {
                        it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirection.data)))
                    } catch (err: ActivityNotFoundException) {
                        Toast.makeText(it, R.string.ujet_invalid_url_message, Toast.LENGTH_LONG).show()
                        Logger.info("Invalid url configured in url redirection")
                        // Leaves the lambda before the finish below, so an invalid URL keeps the
                        // user on the current screen.
                        return@let
                    }

                    // We end the flow in the case of an open url redirect
                    getActivity()?.finish()
                }
            }
            redirection.isPhone() -> {
                val phone = redirection.data
                // A null or empty phone falls back to configuration.fallbackPhoneNumber. Both
                // branches replace the fragment while clearing the back stack, so back does not
                // return to the menu. Phone input is not allowed.
                if (!phone.isNullOrEmpty()) {
                    notifyDeflection(
                        "manual_redirection",
                        "phone", phone
                    )
                    FragmentHelper.replaceFragmentClearingBackStack(
                        fragment as BaseFragment,
                        PhoneNumberInputFragment.newInstance(
                            phone,
                            false,
                            "manual_redirection"
                        ),
                        "PhoneNumberInputFragment"
                    )
                } else {
                    val supportPhone = configuration.fallbackPhoneNumber
                    notifyDeflection(
                        "manual_redirection",
                        "phone", supportPhone
                    )
                    FragmentHelper.replaceFragmentClearingBackStack(
                        fragment as BaseFragment,
                        PhoneNumberInputFragment.newInstance(
                            supportPhone,
                            false,
                            "manual_redirection"
                        ),
                        "PhoneNumberInputFragment"
                    )
                }
            }
            redirection.isMessage() -> {
                val message = redirection.data
                // The message body is not sent with the event, only the type "message". The
                // message screen gets a null title.
                deflectedEventManager.sendRedirectEvent("message", null)
                FragmentHelper.replaceFragmentClearingBackStack(
                    fragment as BaseFragment,
                    MessageFragment().apply {
                        arguments = Bundle().apply {
                            putString("title", null)
                            putString("message", message)
                        }
                    }, "MessageFragment"
                )
            }
            redirection.isTemporary() -> {
                // Set before any permission request, so that a later grant routes through
                // onCallPermissionsGranted to this menu.
                temporaryRedirect = true
                val appContext = getActivity()?.applicationContext
                // A missing context is treated like missing permission and also triggers the
                // request.
                if (appContext == null || !PermissionUtil.hasRecordingPermissions(
                        appContext
                    )
                ) {
                    // Need recording permissions
                    requestRecordPermissions()
                } else {
                    // Has recording permissions, then make the call
                    val menuId = selectedMenu.id
                    getActivity()?.let {
                        val appContext = it.applicationContext
                        RecordingPermissionUtils.saveMenuIdAndReason(
                            menuId,
                            "temporary_redirection",
                            appContext
                        )
                    }
                    // The non-null reason makes requestCall skip the wait-time and
                    // recording-dialog steps and start the call at once.
                    requestCall(menuId, "temporary_redirection")
                }
            }
        }
    }

    /**
     * The main entry point after the user picks a channel. It stores the selection and recomputes
     * the email and recording flags from the given company and menu, overriding what setDelegate
     * loaded. It then loads menus to learn cache and leaf state, applies any pre-session settings
     * and dispatches on the channel's type. Channels that need recording permission request it,
     * and the grant replays this method.
     */
    fun onChannelSelected(selectedMenu: Menu, channel: Channel, company: Company?) {
        this.selectedMenu = selectedMenu
        this.selectedChannel = channel
        this.company = company
        // A null company turns enhanced email off.
        enhancedEmailEnabled = company?.isEmailEnhancementEnabled() ?: false

        askToRecordEnabled = selectedMenu.recordingOption.isNullOrEmpty().not() &&
                selectedMenu.recordingOption == "record_ask_user"

        // Runs blocking, so the flags are set before the dispatch below reads them. Leaf state
        // comes only from the first menu of a cached response. On error, selectedMenuIsLeaf keeps
        // its previous value.
        useCaseHandler.executeBlocking(
            getMenus,
            GetMenus.RequestValues(false, ujetContext.menuKey, true),
            object : UseCase.UseCaseCallback<GetMenus.ResponseValue> {
                override fun onSuccess(response: GetMenus.ResponseValue) {
                    hasCachedMenus = response.cached
                    selectedMenuIsLeaf = if (hasCachedMenus) response.menus?.getOrNull(0)?.isLeafMenu()
                        ?: false else false
                }

                override fun onError() {
                    hasCachedMenus = false
                }
            })

        // Pushes the menu's pre-session settings into SmartActionManager and decides whether PSA
        // applies to this menu and channel.
        val psaSetting = selectedMenu.sdkMenuSetting.preSessionSetting
        if (psaSetting != null) {
            SmartActionManager.applySettingsToActions(psaSetting)
            SmartActionManager.updateEnabledActions(psaSetting)
            SmartActionManager.isPsaActive = psaSetting.isEnabled
            psaEnabled = psaSetting.isApplicable(selectedMenu, channel)
        }

        when (channel) {
            is EmailChannel -> {
                val email = channel.email
                // The enum name is lowercased with the default locale. A null deflection type
                // stays null.
                val deflectionType = channel.emailDeflectionType?.name?.lowercase(Locale.getDefault())
                if (email.isNullOrEmpty()) {
                    // With no address configured, the flow simply ends.
                    getActivity()?.finish()
                } else {
                    if (enhancedEmailEnabled) {
                        // Enhanced email goes straight to openEmail with no title and without
                        // checking for a mail app.
                        openEmail(email, null, deflectionType)
                    } else {
                        getActivity()?.let {
                            // Looks for apps that accept ACTION_SEND with the message/rfc822 type.
                            // If none is found, only a toast is shown.
                            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "message/rfc822"
                            }
                            val resInfo = it.packageManager.queryIntentActivities(emailIntent, 0)
                            if (resInfo.isNotEmpty()) {
                                // The email title is the menu's path when it resolves, and the
                                // menu's name otherwise.
                                useCaseHandler.executeImmediate(
                                    getMenuPath,
                                    GetMenuPath.RequestValues(selectedMenu.id, ujetContext.menuKey),
                                    onSuccess = { response ->
                                        openEmail(email, response.path, deflectionType)
                                    },
                                    onError = {
                                        openEmail(email, selectedMenu.name, deflectionType)
                                    }
                                )
                            } else {
                                getActivity()?.let { activity ->
                                    Toast.makeText(
                                        activity,
                                        R.string.ujet_error_no_email_client,
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                            }
                        }
                    }
                }
            }
            is InstantCallChannel -> {
                val appContext = getActivity()?.applicationContext
                // With permission, it marks the session as an incoming call and lets PsaRouter
                // decide between the PSA screen and the call. Without permission, it requests it.
                if (appContext != null && PermissionUtil.hasRecordingPermissions(appContext)) {
                    SmartActionManager.communicationType = CommunicationType.IncomingCall
                    PsaRouter.routeChannel(
                        this,
                        fragment as BaseFragment,
                        psaEnabled,
                        ChannelType.ChannelCall,
                        selectedMenu
                    )
                } else {
                    requestRecordPermissions()
                }
            }
            is PstnCallChannel -> {
                Logger.info("PSTN call selected")
                val phone = channel.phoneNumber
                if (phone.isNullOrEmpty()) {
                    // With no number on the channel, it uses the company's support phone, then the
                    // configured fallback. Unlike a redirect, it pushes the screen, so back
                    // returns to the channel list.
                    val supportPhone = company?.supportPhone ?: configuration.fallbackPhoneNumber
                    val deflectionValue = channel.deflectionValue
                    notifyDeflection(deflectionValue, "phone", supportPhone)
                    FragmentHelper.pushFragment(
                        fragment as BaseFragment,
                        PhoneNumberInputFragment.newInstance(
                            supportPhone,
                            company?.isPhoneInputAllowed() ?: false,
                            deflectionValue
                        ),
                        "PhoneNumberInputFragment"
                    )
                } else {
                    val deflectionValue = channel.deflectionValue
                    notifyDeflection(
                        deflectionValue,
                        "phone", phone
                    )
                    FragmentHelper.pushFragment(
                        fragment as BaseFragment,
                        PhoneNumberInputFragment.newInstance(
                            phone,
                            company?.isPhoneInputAllowed() ?: false,
                            deflectionValue,
                        ),
                        "PhoneNumberInputFragment"
                    )
                }
            }
            is ScheduledCallChannel -> {
                val appContext = getActivity()?.applicationContext
                if (appContext != null && PermissionUtil.hasRecordingPermissions(appContext)) {
                    // Uses the standalone picker activity only for a leaf menu with a single
                    // channel. Otherwise it pushes the picker fragment over the channel list.
                    val systemScheduling = selectedMenuIsLeaf && hasSingleChannel()
                    val scheduledDeflection = channel.scheduledDeflection
                    // The scheduled-call event is sent only when a deflection value exists.
                    if (!scheduledDeflection.isNullOrEmpty()) {
                        notifyDeflection(
                            scheduledDeflection, "scheduled_call",
                            null
                        )
                    }
                    if (systemScheduling) {
                        getActivity()?.let {
                            // Finishes first, then uses the same activity object as the Context to
                            // start the picker.
                            it.finish()
                            UjetScheduleTimePickerActivity.start(it, scheduledDeflection)
                        }
                    } else {
                        FragmentHelper.pushFragment(
                            fragment as BaseFragment,
                            ScheduleTimePickerFragment().apply {
                                arguments = Bundle().apply {
                                    putString(
                                        "schedule_call_deflection_type",
                                        scheduledDeflection
                                    )
                                }
                            },
                            "ScheduleTimePickerFragment"
                        )
                    }
                } else {
                    requestRecordPermissions()
                }
            }
            is ChatChannel -> {
                SmartActionManager.communicationType = CommunicationType.Chat
                PsaRouter.routeChannel(
                    this,
                    fragment as BaseFragment,
                    psaEnabled,
                    ChannelType.ChannelChat,
                    selectedMenu
                )
            }
            is VoicemailChannel -> {
                val appContext = getActivity()?.applicationContext
                if (appContext != null && PermissionUtil.hasRecordingPermissions(appContext)) {
                    // The channel's voicemail reason goes to requestCall. A non-null reason starts
                    // the call directly.
                    requestCall(selectedMenu.id, channel.voicemailReason)
                } else {
                    requestRecordPermissions()
                }
            }
            is ExternalDeflectionLinks -> {
                // Opens every enabled link that has a non-empty URL, one after another. The
                // single-link test counts all links, disabled ones included. So one enabled and
                // one disabled link gives size 2, and externalLinkSingle stays false.
                channel.links?.let { links ->
                    val activeLinks = links.filter { it.enabled }

                    activeLinks.forEach { link ->
                        val isSingleChannel = hasSingleChannel() && links.size == 1

                        link.url?.let {
                            if (it.isNotEmpty()) {
                                Logger.debug("start external deflection links")
                                // Stored before opening, for the "no" answer of dialog 1009 to
                                // read.
                                externalLinkSingle = isSingleChannel
                                openExternalLink(it, link.deflectionType)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends up to two events. A deflection event goes out only when deflectionType is non-empty.
     * An email event goes out whenever a token exists. Both need a non-null company token and a
     * company id above 0. Example: deflectionType null, token present, id 12 sends only the email
     * event. An id of 0 sends nothing.
     */
    fun sendDeflectedEvent(email: String, deflectionType: String?) {
        val activity = getActivity() ?: return
        if (!deflectionType.isNullOrEmpty()) {
            val injection = Injection.provideDeflectedEventManager(activity)
            // Refreshes the manager before reading the token and company id.
            injection.refreshData()
            val accessToken = injection.companyToken
            if (accessToken != null) {
                val companyId = injection.companyId
                if (companyId > 0) {
                    val data = DeflectedEventData.createDeflectionEvent(
                        accessToken,
                        deflectionType,
                        email,
                        companyId
                    )
                    injection.dispatch(SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(data)))
                }
            }
        }

        // Refreshed and read again for the email event, which also carries the after-hours flag.
        val injection = Injection.provideDeflectedEventManager(activity)
        injection.refreshData()
        val accessToken = injection.companyToken
        if (accessToken != null) {
            val companyId = injection.companyId
            if (companyId > 0) {
                val afterHours = injection.afterHours
                val data = DeflectedEventData.createEmailEvent(
                    accessToken,
                    companyId,
                    email,
                    deflectionType,
                    afterHours
                )
                injection.dispatch(SendDeflectedEvent.RequestValues(DeflectedEventRequest.create(data)))
            }
        }
    }

    /**
     * Does nothing when detached. A non-null target sends the event with the target as an extra,
     * and a null target sends the plain event.
     */
    private fun notifyDeflection(deflectionType: String?, eventType: String, target: String?) {
        val appContext = getActivity()?.applicationContext ?: return
        if (target != null) {
            Injection.provideDeflectedEventManager(appContext).sendEventWithExtra(
                deflectionType, eventType, target
            )
        } else {
            Injection.provideDeflectedEventManager(appContext).sendEvent(deflectionType, eventType)
        }
    }

    /**
     * Applies the chosen language to the activity, then turns the selected media files into
     * content URIs. It first tries a multi-file intent limited to email apps. If none resolves, it
     * tries a generic one. If that also fails, it composes a plain email to the stored PSA address
     * with no attachments. Only the chooser path marks emailChooserShown.
     */
    fun shareMediaFiles(authority: String) {
        chooseLanguage.let {
            useCaseHandler.executeImmediate(
                chooseLanguage,
                ChooseLanguage.RequestValues()
            ) { responseValue ->
                getActivity()?.let { current -> LocaleUtil.setLocale(current, responseValue.languageCode) }
            }
        }
        val context = getActivity() ?: return
        val files = SmartActionManager.getSelectedMedia()
        val uriList = ArrayList<Uri>()
        files.forEach { mediaFile ->
            mediaFile.file?.let {
                // A file that FileProvider cannot map still adds an entry, Uri.EMPTY, to the list.
                uriList.add(getFileUri(context.applicationContext, authority, it).also {
                    Logger.debug("File ${mediaFile.file?.name} exists: ${mediaFile.file?.exists()}" + "  can read: ${mediaFile.file?.canRead()}")
                })
            }
        }

        getActivity()?.let { activity ->
            val multiIntent = createEmailIntent(uriList, true) ?: return@let
            val packageContext = getActivity()
            if (packageContext == null ||
                multiIntent.resolveActivityInfo(packageContext.packageManager, 0) == null
            ) {
                val intent = createEmailIntent(uriList, false)
                if (intent?.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    val appContext = activity.applicationContext
                    // Last resort: a plain compose screen whose subject is the stored PSA title in
                    // brackets.
                    PsaUtil.getEmail(appContext)?.let { address ->
                        val psaEmailTitle = PsaUtil.getEmailTitle(activity.applicationContext)

                        val subject = activity.getString(
                            R.string.ujet_email_subject, String.format("[%s]", psaEmailTitle)
                        )
                        EmailUtil.sendEmail(
                            activity,
                            address, subject
                        )
                    }
                }
            } else {
                activity.startActivity(
                    Intent.createChooser(
                        multiIntent,
                        activity.getString(R.string.ujet_email_send_to)
                    )
                )
                // Set only after the chooser starts, so a later back press on the PSA screen
                // clears the PSA state.
                emailChooserShown = true
            }
        }
    }

    /**
     * Builds an ACTION_SEND_MULTIPLE intent to the stored PSA address. The body and footer go in
     * as HTML and as plain text when the body is non-empty. The subject is the bracketed title
     * when the title is non-empty. It returns null when detached or when no address is stored.
     */
    private fun createEmailIntent(
        files: ArrayList<Uri>,
        selectEmailApplications: Boolean
    ): Intent? {
        val activity = getActivity() ?: return null
        val appContext = activity.applicationContext
        val email = PsaUtil.getEmail(appContext)
        val title = PsaUtil.getEmailTitle(appContext)
        val deflectionType = PsaUtil.getDeflectionType(appContext)

        email ?: return null
        // Sent before the intent is built, so the events go out even if no app ends up handling
        // it.
        sendDeflectedEvent(email, deflectionType)
        val sendToIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
        }
        val multiIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            val content = EmailUtil.getEmailBody(activity)
            if (content.isNotEmpty()) {
                putExtra(Intent.EXTRA_TEXT, EmailUtil.toPlainText(content + EmailUtil.getEmailFooter(activity)))
                putExtra(Intent.EXTRA_HTML_TEXT, content + EmailUtil.getEmailFooter(activity))
            }
            if (title?.isNotEmpty() == true) {
                putExtra(
                    Intent.EXTRA_SUBJECT, activity.getString(
                        R.string.ujet_email_subject, "[" + title
                                + "]"
                    )
                )
            }
            if (selectEmailApplications) {
                selector = sendToIntent
            } else {
                type = "*/*"
            }
        }

        // Attachments are added only when at least one URI exists.
        if (files.isNotEmpty()) {
            multiIntent.putExtra(Intent.EXTRA_STREAM, files)
        }

        return multiIntent
    }

    /**
     * Maps the file to a content URI under the given authority. A failure, such as a file outside
     * the provider's configured paths, is logged and turned into Uri.EMPTY instead of being
     * thrown.
     */
    private fun getFileUri(context: Context, authority: String, file: File): Uri {
        return try {
            FileProvider.getUriForFile(context, authority, file)
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.warning("Couldn't get Uri for file ${file.name}: $ex")
            Uri.EMPTY
        }
    }

    /**
     * A non-null voicemail reason saves the menu and reason and starts the call at once. A null
     * reason first refreshes the cached wait time, then either asks about recording or starts the
     * call with the status "recording_permission_not_asked".
     */
    fun requestCall(menuId: Int, voicemailReason: String?) {
        if (voicemailReason != null) {
            // Start the call directly
            getActivity()?.let {
                val appContext = it.applicationContext
                RecordingPermissionUtils.saveMenuIdAndReason(
                    menuId, voicemailReason,
                    appContext
                )
            }
            startCall(menuId, voicemailReason)
        } else {
            val api = apiManager
            val repository = localRepository
            val waitSeconds = repository.callRepository.cachedWaitSeconds
            val userPreferredLocale = repository.userPreferredLanguage

            // A cached value of 0 means nothing is cached, so the wait time is fetched. The
            // callback only updates the cache, and the rest of this method does not read its
            // result.
            if (waitSeconds == 0) {
                // Nothing cached yet, so fetch the expected wait time
                api.getWaitTimes(menuId, userPreferredLocale, object : ApiCallback<WaitTimes> {
                    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<WaitTimes>) {
                        val body = response.body
                        // Example: a 200 response with 10 seconds stores 10 as the cached seconds
                        // and sets cachedUntil to now + 30,000 ms, because of the 30-second floor.
                        // Any other response stores 86,400 seconds and now + 86,400,000 ms.
                        val waitSeconds = if (response.code == 200 && body != null) {
                            body.waitSeconds
                        } else {
                            // Fall back to one day
                            86400
                        }

                        // Cap wait time to at least 30 seconds
                        val capped = waitSeconds.coerceAtLeast(30)
                        // The 1000L makes this multiplication Long, so large wait times do not
                        // overflow Int.
                        val until = System.currentTimeMillis() + capped * 1000L

                        // Caching
                        repository.callRepository.cachedWaitSeconds = waitSeconds
                        repository.callRepository.cachedUntil = until
                    }

                    // A failed request behaves like a bad response: one day is cached.
                    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
                        // Fall back to one day
                        val waitSeconds = 86400

                        // Cap wait time to at least 30 seconds
                        val capped = waitSeconds.coerceAtLeast(30)
                        val until = System.currentTimeMillis() + capped * 1000L

                        repository.callRepository.cachedWaitSeconds = waitSeconds
                        repository.callRepository.cachedUntil = until
                    }
                })
            } else {
                // Cap wait time to at least 30 seconds
                val capped = waitSeconds.coerceAtLeast(30)
                // With a cached value, only the expiry is moved forward. For example, 45 seconds
                // sets cachedUntil to now + 45,000 ms.
                val until = System.currentTimeMillis() + capped * 1000L
                repository.callRepository.cachedUntil = until
            }

            if (askToRecordEnabled) {
                getActivity()?.let {
                    val appContext = it.applicationContext
                    // A null reason is saved with the menu id, so updateRecordingPermission can
                    // start this call after the dialog is answered.
                    RecordingPermissionUtils.saveMenuIdAndReason(
                        menuId, null,
                        appContext
                    )
                }
                getActivity()?.let { context ->
                    val description = HtmlCompat.fromHtml(
                        context.getString(
                            R.string.ujet_ask_to_record_description,
                            ApplicationUtil.getApplicationName(context)
                        ), HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    fragment?.let { frag ->
                        frag.tag?.let {
                            val title = context.getString(R.string.ujet_channel_title)
                            val positive = context.getString(R.string.ujet_common_yes)
                            val negative = context.getString(R.string.ujet_common_no)
                            // Request code 1004 sends the answer to the 1004 branch in
                            // registerResultListeners. If the fragment has no tag, no dialog
                            // appears and no call starts.
                            val dialog = ConfirmationDialogFragment.newInstance(
                                it,
                                1004,
                                title, description.toString(), positive, negative
                            )

                            dialog.show(frag.parentFragmentManager, "Confirmation Dialog Fragment")
                        }
                    }
                }
            } else {
                getActivity()?.let {
                    val appContext = it.applicationContext
                    RecordingPermissionUtils.saveRecordingPermissionStatus(
                        "recording_permission_not_asked",
                        appContext
                    )
                }
                // Without ask-to-record, the status is stored as not asked before the call starts.
                startCall(menuId, null)
            }
        }
    }

    /**
     * With the chat service already running, it pops the back stack and hands the new menu id to
     * the existing ChatFragment. Otherwise it finishes the activity and starts the chat service in
     * the foreground with the "menu_id" extra.
     */
    fun startChat(menuId: Int) {
        val activity = getActivity() ?: return
        if (ServiceUtil.isServiceRunning(activity.applicationContext, UjetChatService::class.java)) {
            fragment?.parentFragmentManager?.popBackStack()
            val chatFragment =
                fragment?.parentFragmentManager?.findFragmentByTag("ChatFragment")
            if (chatFragment is ChatFragment) {
                // Marks the menu as changed before giving the new id to the fragment.
                chatFragment.setMenuChanged(true)
                chatFragment.updateMenuId(menuId)
            } else {
                // Something went terribly wrong
                Toast.makeText(
                    activity,
                    R.string.ujet_error_chat_connect_fail_android,
                    Toast.LENGTH_LONG
                ).show()
                activity.finish()
            }
        } else {
            activity.finish()

            val intent = Intent(activity, UjetChatService::class.java).apply {
                putExtra("menu_id", menuId)
            }
            // ContextCompat calls startForegroundService on Android 8.0 and later, so the service
            // must then call startForeground promptly.
            ContextCompat.startForegroundService(activity, intent)
        }
    }

    /**
     * Listens on the parent fragment manager under the fragment's tag, with the fragment as
     * lifecycle owner, and skips everything if the tag is null. Results are dispatched by
     * "request_code": 1004 is the recording question, 1009 is the leave-after-external-link
     * question, and any other code goes to the delegate. It also creates the permission launcher.
     */
    private fun registerResultListeners() {
        fragment?.let { fragment ->
            fragment.tag?.let { tag ->
                fragment.parentFragmentManager.setFragmentResultListener(
                    tag,
                    fragment
                ) { requestKey, result ->
                    if (tag != requestKey) return@setFragmentResultListener
                    val requestCode = result.getInt("request_code")
                    val resultCode = result.getInt("result_code")

                    // Example: a 1004 result with RESULT_OK and the first button clicked calls
                    // updateRecordingPermission(true), which saves "recording_permission_granted"
                    // and starts the saved call.
                    when (requestCode) {
                        1004 -> {
                            if (resultCode == Activity.RESULT_OK) {
                                if (result.getBoolean("extras_first_button_clicked", false)) {
                                    // record call
                                    updateRecordingPermission(true)
                                } else if (result.getBoolean("extras_second_button_clicked", false)) {
                                    // don't record call
                                    updateRecordingPermission(false)
                                }
                            } else if (resultCode == Activity.RESULT_CANCELED) {
                                // Cancelling the recording question ends the flow only for a leaf
                                // menu with a single channel. Otherwise the user stays on the
                                // channel list.
                                if (selectedMenuIsLeaf && hasSingleChannel() && fragment.isAdded) {
                                    getActivity()?.finish()
                                }
                            }
                        }
                        1009 -> {
                            if (resultCode == Activity.RESULT_OK) {
                                // "Yes" finishes the activity.
                                if (result.getBoolean("extras_first_button_clicked", false)) {
                                    // yes
                                    getActivity()?.finish() ?: return@setFragmentResultListener
                                } else if (result.getBoolean("extras_second_button_clicked", false)) {
                                    // no
                                    if (hasCachedMenus && externalLinkSingle) {
                                        getActivity()?.finish() ?: return@setFragmentResultListener
                                    } else {
                                        delegate?.onClose()
                                    }
                                }
                            } else if (resultCode == Activity.RESULT_CANCELED) {
                                delegate?.onClose()
                            }
                        }
                        else -> {
                            delegate?.onResult(requestKey, result)
                        }
                    }
                }

                // The permission result map is ignored. Permission is checked again through
                // PermissionUtil, and a grant resumes the pending action.
                this.permissionResultLauncher =
                    fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { _ ->
                        getActivity()?.applicationContext?.let {
                            Logger.debug("permission result")
                            if (PermissionUtil.hasRecordingPermissions(it)) {
                                onCallPermissionsGranted()
                            } else {
                                getActivity()?.let { activity ->
                                    useCaseHandler.executeImmediate(
                                        chooseLanguage,
                                        ChooseLanguage.RequestValues()
                                    ) { responseValue ->
                                        getActivity()?.let { current ->
                                            LocaleUtil.setLocale(
                                                current, responseValue.languageCode
                                            )
                                        }
                                    }
                                    // On denial, it reapplies the chosen language and shows the
                                    // denied toast.
                                    Toast.makeText(
                                        activity,
                                        R.string.ujet_error_ujet_audio_permission_denied_android,
                                        Toast.LENGTH_LONG
                                    ).show()

                                    if (fragment is ChannelFragment) {
                                        val channels = selectedMenu?.getChannels()
                                        val allChannels = channels?.forCompany(company)
                                        // Because && binds tighter than ||, this reads: "menu
                                        // selected and exactly one channel for the company", or
                                        // "the menu has a redirect". Example: two channels and no
                                        // redirect keeps the user on the list.
                                        if (selectedMenu != null && channels != null &&
                                            allChannels != null && allChannels.size == 1 ||
                                            selectedMenu?.redirect != null
                                        ) {
                                            // Leaf menus end the flow, and other menus pop back to
                                            // the previous screen.
                                            if (selectedMenuIsLeaf) {
                                                getActivity()?.finish()
                                                    ?: return@registerForActivityResult
                                            } else {
                                                fragment.parentFragmentManager.popBackStack()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    private fun requestRecordPermissions() {
        // From Android 12 (API 31) on, BLUETOOTH_CONNECT is a runtime permission, so it is
        // requested together with RECORD_AUDIO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionResultLauncher.launch(
                arrayOf("android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH_CONNECT")
            )
        } else {
            permissionResultLauncher.launch(arrayOf("android.permission.RECORD_AUDIO"))
        }
    }

    /**
     * Builds the FileProvider authority from the package name and the ".ujet.fileprovider" suffix.
     * It must match a provider declared in the manifest. It then lets PsaRouter resume the PSA
     * channel with this router and the enhanced-email flag.
     */
    fun initFileProvider() {
        val context = getActivity() ?: return
        val authority = context.packageName + ".ujet.fileprovider"
        PsaRouter.resumePsaChannel(
            this,
            context.applicationContext,
            enhancedEmailEnabled,
            authority
        )
    }
}
