/*
 * Decides which screen the SDK activity shows when it starts or resumes, driving a
 * UjetActivityContract.View from session state held in LocalRepository and UjetContext.
 * resumeScreen is the main entry point. In a fixed priority it checks a PSA, a pending screen, a
 * one-time pending menu, a pending action, a requested new session, an in-app IVR call id, and
 * then a pending survey or rating and a stored call. restoreCall maps a stored call's type and
 * status to a view action. startNewSession clears session data, invalidates stored in-app IVR
 * arguments and then picks a menu, channel, loading state or entry screen. Many view calls are
 * guarded by view.isActive so that nothing is pushed into an inactive view.
 */
package co.lorbemex.android.activity

import co.lorbemex.android.UjetPreferredChannel
import co.lorbemex.android.app.loadingstate.ChannelType
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InvalidateInAppIvrCallArgs
import co.lorbemex.android.clean.domain.inappivrcall.usecase.SaveInAppIvrCallArgs
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import co.lorbemex.android.clean.entity.menu.MenuContactOption
import co.lorbemex.android.commons.util.Preconditions
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.constant.CallStatus
import co.lorbemex.android.data.constant.CallType
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.libs.logger.Logger

/**
 * Handle the session data for the [UjetActivity].
 */
class UjetActivityPresenter(view: UjetActivityContract.View,
                            val ujetContext: UjetContext,
                            private val localRepository: LocalRepository,
                            val useCaseHandler: UseCaseHandler,
                            val saveInAppIvrCallArgs: SaveInAppIvrCallArgs,
                            private val invalidateInAppIvrCallArgs: InvalidateInAppIvrCallArgs,
                            private val getMenus: GetMenus,
                            ivrCallId: Int?,
                            ivrMode: Boolean?,
                            splashRequired: Boolean?,
                            menuPending: Boolean?) : UjetActivityContract.Presenter {

    /**
     * The view is passed through Preconditions.checkNotNull and stored; every screen decision
     * below is sent to it.
     */
    val view: UjetActivityContract.View = Preconditions.checkNotNull(view)
    /**
     * Set only when both ivrCallId and ivrMode are given at construction; a non-null value makes
     * resumeScreen open the in-app IVR screen.
     */
    var ivrCallId: Int? = null
    var splashRequired: Boolean? = null
    /**
     * One-shot flag: resumeScreen shows the menu once when it is true and then sets it to false,
     * so later resumes skip that branch.
     */
    private var menuPending: Boolean? = null

    init {
        this.splashRequired = splashRequired
        this.menuPending = menuPending

        // The in-app IVR arguments are saved through the use case only when both values are
        // present; if either is null, ivrCallId stays null and nothing is saved.
        if (ivrCallId != null && ivrMode != null) {
            this.ivrCallId = ivrCallId
            useCaseHandler.execute(saveInAppIvrCallArgs, SaveInAppIvrCallArgs.RequestValues(
                    InAppIvrCallArgs(ivrCallId, ivrMode)))
        }
    }

    /**
     * Returns at once if the view is inactive, and a null call type starts a new session instead
     * of restoring.
     */
    fun restoreCall(call: Call) {
        if (!view.isActive) {
            return
        }

        val type = call.callType
        if (type == null) {
            Logger.warning("Can't restore the communication due to the " +
                    "unexpected call type " + call)
            startNewSession()
            return
        }

        when (type) {
            // A web call in Connecting, Connected, VaAssigned or VaConnected status is restarted
            // by id; any other status only opens the call screen, and the method returns without
            // the internal check below.
            CallType.WebCall -> {
                if (call.status === CallStatus.Connecting
                        || call.status === CallStatus.Connected
                        || call.status === CallStatus.VaAssigned
                        || call.status === CallStatus.VaConnected) {
                    view.startCallById(call.id)
                } else {
                    view.openCall()
                }
                return
            }
            // Callback falls out of the when and still reaches the isInternal check below, so it
            // also opens in-app IVR only if its type reports itself as internal.
            CallType.Callback -> view.startCallById(call.id)
            else -> {
                // Non-internal types other than WebCall and Callback cannot be restored and start
                // a new session; internal ones fall through to open in-app IVR.
                if (!type.isInternal()) {
                    Logger.warning("Can't restore the communication so start new session")
                    startNewSession()
                    return
                }
            }
        }

        if (type.isInternal()) {
            view.openInAppIvr()
        }
    }

    /**
     * Returns true when a survey or rating is pending and was resumed (shown only if the view is
     * active), false otherwise. The unanswered-survey flag in the rate repository's preferences is
     * checked before a pending rating. When neither is pending, clearPendingRating runs before
     * returning false.
     */
    fun resumeSurveyOrRating(): Boolean {
        val rateRepository = localRepository.rateRepository
        if (rateRepository.preferences.getBoolean("co.lorbemex.android.survey.unanswered", false)) {
            if (view.isActive) {
                view.closeWithSurvey()
            }
            Logger.error("Resume survey screen")
        } else if (rateRepository.hasPendingRating()) {
            if (view.isActive) {
                view.openCsat()
            }
            Logger.error("Resume rating")
        } else {
            rateRepository.clearPendingRating()
            return false
        }

        return true
    }

    /**
     * Only resumes when the view is active and reports no content, so a screen that already shows
     * something is left alone.
     */
    fun resumeIfEmpty() {
        if (view.isActive && view.isEmpty) {
            resumeScreen()
        }
    }

    /**
     * Each check returns as soon as a screen is chosen, so earlier checks win; for example, an
     * ongoing PSA is shown even when menuPending is true, and the pending menu waits for a later
     * resume.
     */
    fun resumeScreen() {

        if (localRepository.isOngoingPsa()) {
            view.showPsa()
            return
        }

        if (view.shouldShowPendingScreen()) {
            view.showPendingScreen()
            return
        }

        // Open the pending menu once.
        if (menuPending == true) {
            view.showMenu(false)
            menuPending = false
            return
        }

        // With a new-session request, an ongoing internal call is resumed first. Otherwise a
        // pending survey or rating is resumed, or the help center modal and back stack are cleared
        // before the new session starts.
        if (view.shouldResumePendingAction()) {
            view.resumePendingAction()
        } else if (view.isNewSessionRequested()) {
            // Continue the call when ongoing call is existing
            val call = localRepository.call
            if (call != null) {
                val type = call.callType
                if (type != null && type.isInternal() && call.isOngoing()) {
                    Logger.debug("Resume in-app ivr call")
                    if (view.isActive) {
                        view.openInAppIvr()
                    }
                    return
                }
            }

            if (!resumeSurveyOrRating()) {
                if (view.isActive) {
                    view.dismissHelpCenterModal()
                    view.clearBackStack()
                }
                startNewSession()
            }
        } else if (ivrCallId != null) {
            // Reached only without a pending action or a new-session request; a saved in-app IVR
            // call id reopens that screen.
            view.openInAppIvr()
        } else if (!resumeSurveyOrRating()) {
            // With no survey or rating pending, only a Scheduled call is considered: an ongoing
            // one is restored, otherwise a new session starts unless a survey or rating is then
            // pending. Any other stored call, or none, starts a new session only when the view
            // asks for it.
            var call = localRepository.call
            if (call != null && call.callType === CallType.Scheduled) {
                call = localRepository.call
                if (call != null && call.isOngoing()) {
                    restoreCall(call)
                    Logger.debug("Resume the call %d", call.id)
                } else if (!resumeSurveyOrRating()) {
                    startNewSession()
                }
            } else if (view.shouldStartNewSession()) {
                startNewSession()
            }
        }
    }

    /**
     * isInAppIvrEnabled is computed before clearSessionData from the company's faqSetting being
     * enabled and the menu key being null or empty; for example, an enabled faqSetting with a null
     * menuKey gives true, and a non-empty menuKey gives false.
     */
    fun startNewSession() {
        Logger.error("Start a new session")
        val company = localRepository.company
        val isInAppIvrEnabled = (company != null && company.faqSetting != null &&
                company.faqSetting!!.isEnabled
                && (ujetContext.menuKey == null || ujetContext.menuKey!!.isEmpty()))
        localRepository.clearSessionData()

        // Stored in-app IVR arguments are invalidated on every new session before any screen is
        // chosen, even when the view is inactive.
        useCaseHandler.execute(invalidateInAppIvrCallArgs, InvalidateInAppIvrCallArgs.RequestValues())
        if (view.isActive) {
            // Disable splash screen if menu key provided. Just start the menu.
            if (ujetContext.menuKey != null) {
                if (view.isActive) {
                    // The menu is requested with the context's menu key; the callback below
                    // chooses the screen from the first returned menu or, on error, from the
                    // preferred channel.
                    useCaseHandler.executeBlocking(getMenus,
                            GetMenus.RequestValues(false,
                                    ujetContext.menuKey,
                                    true),
                            object : UseCase.UseCaseCallback<GetMenus.ResponseValue> {
                                override fun onSuccess(response: GetMenus.ResponseValue) {
                                    if (response != null && response.success) {
                                        val menus = response.menus
                                        if (menus.isNotEmpty()) {
                                            // Only the first menu is inspected. A redirect wins
                                            // and maps to its channel type, with ChannelNone for
                                            // any unknown kind. A leaf menu with at least one
                                            // available channel shows channels. Anything else,
                                            // including an unsuccessful or empty response, falls
                                            // through to showMenu(false).
                                            val leafNode = menus[0]
                                            val redirect: MenuContactOption? = leafNode.redirect
                                            if (redirect != null) {
                                                view.showLoadingState(if (redirect.isUrl()) (
                                                        ChannelType.ChannelRedirectionWebsite)
                                                else if (redirect.isPhone()) (
                                                        ChannelType.ChannelRedirectionPhoneCall)
                                                else if (redirect.isMessage()) (
                                                        ChannelType.ChannelRedirectionMessage)
                                                else if (redirect.isVoiceMail()) (
                                                        ChannelType.ChannelRedirectionVoiceMail)
                                                else (
                                                        ChannelType.ChannelNone))
                                                return
                                            } else if (leafNode.isLeafMenu()) {
                                                val contacts =
                                                        leafNode.getChannels().getAvailableChannels(null)
                                                if (contacts.size > 0) {
                                                    view.showChannel()
                                                    return
                                                }
                                            }
                                        }
                                    }

                                    view.showMenu(false)
                                }

                                // On failure the preferred channel decides: chat starts the chat
                                // service, call shows the call loading state if the view has a
                                // phone number or asks for one, and no preference shows the menu.
                                override fun onError() {
                                    when (ujetContext.preferredChannel) {
                                        UjetPreferredChannel.UjetPreferredChannelChat -> {
                                            view.startChatService()
                                        }
                                        UjetPreferredChannel.UjetPreferredChannelCall -> {
                                            if (view.hasPhoneNumber()) {
                                                view.showLoadingState(ChannelType.ChannelCall)
                                            } else {
                                                view.showPhoneNumberInput()
                                            }
                                        }
                                        else -> view.showMenu(false)
                                    }
                                }
                            })
                }
            } else if (splashRequired == true) {
                // splashRequired is checked before the skip_splash preference, so a required
                // splash wins over a stored skip setting.
                view.showEntry()
            } else if (ujetContext.preferences.getBoolean("skip_splash", false)) {
                if (isInAppIvrEnabled) {
                    view.openWebPage()
                } else {
                    view.showMenu(true)
                }
            } else {
                view.showEntry()
            }
        }
    }
}
