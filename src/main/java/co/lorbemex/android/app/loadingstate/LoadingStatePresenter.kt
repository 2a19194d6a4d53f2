/*
 * Decides where a support session goes after the loading screen: it loads company and menu
 * settings, then sends the user to the single channel of the root menu, or to a redirect. start()
 * runs the company and selected-menu use cases, whose callbacks fill the email, VoIP-fallback,
 * sensitivity and recording flags. When loadRootMenus is set, it then fetches the root menus and
 * hands them to handleRedirect or handleRootMenus. routeMenuChannel picks view calls by channel
 * type; instant calls go through startInstantCall or fallbackToPstnCall, and the menu routes end
 * in routeToMenu. Most view calls are skipped when view.isActive is false, so late results are
 * dropped.
 */
package co.lorbemex.android.app.loadingstate

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.menu.usecase.GetMenuPath
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenu
import co.lorbemex.android.clean.entity.company.Company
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
import co.lorbemex.android.commons.domain.ExternalDeflectionLink
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.common.UjetModule
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.data.model.WaitTimes
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import androidx.annotation.VisibleForTesting

/**
 * Keeps per-session state in mutable fields that use-case and API callbacks write, and that
 * routeMenuChannel and routeToMenu read later.
 */
class LoadingStatePresenter(private val mConfiguration: Configuration,
                            private val mLocalRepository: LocalRepository,
                            private val mApiManager: ApiManager,
                            private val view: LoadingStateContract.View,
                            private val mUjetContext: UjetContext,
                            private val useCaseHandler: UseCaseHandler,
                            private val getCompany: GetCompany,
                            private val getMenuPath: GetMenuPath,
                            private val getMenus: GetMenus,
                            private val getSelectedMenu: GetSelectedMenu,
                            private val mDeflectedEventManager: DeflectedEventManager,
                            private val loadRootMenus: Boolean) : LoadingStateContract.Presenter {


    /**
     * Stays null until getCompany succeeds, and is reset to null on error; forCompany(mCompany)
     * and showPhoneCall receive that null as is.
     */
    private var mCompany: Company? = null
    /**
     * Set by handleRootMenus, and by handleRedirect for a temporary redirect while recording
     * permission is requested; routeMenuChannel re-reads its recording option.
     */
    private var mPendingMenu: Menu? = null
    private var mEnhancedEmailSupport: Boolean = false
    private var mVoipFallbackEnabled: Boolean = false
    /**
     * True only when a recording option equals "record_ask_user"; routeToMenu uses it to choose
     * between the recording dialog and a direct channel start.
     */
    private var mRecordingAskUser: Boolean = false
    /**
     * Changed only when the routed menu has a pre-session setting; otherwise it keeps its earlier
     * value.
     */
    private var mSmartActionEnabled: Boolean = false
    /**
     * Starts at the same 0.85 as DEFAULT_FALLBACK_NUMBER_SENSITIVITY and is passed to
     * view.shouldUseCallback for instant calls.
     */
    private var mFallbackNumberSensitivity: Double = 0.85


    override fun start() {
        Logger.debug("presenter start")

        // When VoIP fallback is on, the company's sensitivity is preferred, then the configured
        // pstnFallbackSensitivity. For example, with fallback on, a null company value and a
        // configured 0.7, the result is 0.7. With fallback off, 0.85 is always used.
        useCaseHandler.execute(getCompany, GetCompany.RequestValues(true, 0), object : UseCase.UseCaseCallback<GetCompany.ResponseValue> {
            override fun onSuccess(response: GetCompany.ResponseValue) {
                mCompany = response.company
                mEnhancedEmailSupport = mCompany?.isEmailEnhancementEnabled()?:false
                mVoipFallbackEnabled = mCompany?.isVoicecallFallbackEnabled?:false
                mFallbackNumberSensitivity = if (mVoipFallbackEnabled) (mCompany?.fallbackNumberSensitivity ?:mConfiguration.pstnFallbackSensitivity).toDouble() else DEFAULT_FALLBACK_NUMBER_SENSITIVITY
                Logger.info("Fallback number sensitivity is [%.2f]", mFallbackNumberSensitivity)
            }

            override fun onError() {
                // Only the company is cleared here; the email, fallback and sensitivity flags keep
                // the values they had before.
                mCompany = null
            }
        })

        useCaseHandler.execute(getSelectedMenu, GetSelectedMenu.RequestValues(mUjetContext.menuKey), object : UseCase.UseCaseCallback<GetSelectedMenu.ResponseValue> {
            override fun onSuccess(response: GetSelectedMenu.ResponseValue) {
                val recordingOption = response.menu?.recordingOption
                // A null or empty option gives false, "record_ask_user" gives true, and any other
                // string gives false.
                mRecordingAskUser = if (recordingOption.isNullOrEmpty()) false else recordingOption == "record_ask_user"
            }

            override fun onError() { mRecordingAskUser = false}
        })

        // Reads mVoipFallbackEnabled and mCompany as currently set; the getCompany callback above
        // recomputes this once the company loads. When fallback is off, any company or configured
        // value is ignored and 0.85 is used.
        mFallbackNumberSensitivity = if (mVoipFallbackEnabled) (mCompany?.fallbackNumberSensitivity ?:mConfiguration.pstnFallbackSensitivity).toDouble() else DEFAULT_FALLBACK_NUMBER_SENSITIVITY
        Logger.info("Fallback number sensitivity is [%.2f]", mFallbackNumberSensitivity)

        // Without loadRootMenus, start only loads settings and routes nowhere.
        if (loadRootMenus) {
            val requestValues = GetMenus.RequestValues(true, mUjetContext.menuKey, false)
            useCaseHandler.executeBlocking(getMenus, requestValues, object : UseCase.UseCaseCallback<GetMenus.ResponseValue> {
                override fun onSuccess(response: GetMenus.ResponseValue) {
                    val rootMenu = response.menus.firstOrNull()
                    // A redirect on the first menu takes priority over channel routing; if there
                    // is no redirect or no menu, handleRootMenus decides.
                    rootMenu?.redirect?.let { redirect -> handleRedirect(rootMenu, redirect) }?: handleRootMenus(response)
                }

                override fun onError() {
                    if (view.isActive) view.showEmptyMenu()
                }
            })
        }

    }

    /**
     * A failed or empty response shows an error. Only a leaf root menu is routed: zero channels
     * shows the empty menu, and exactly one channel is routed. For example, a leaf with two
     * channels, or any non-leaf menu, falls through to showError.
     */
    fun handleRootMenus(response: GetMenus.ResponseValue) {
        var channels: ArrayList<Channel>
        var rootMenu: Menu

        if (!response.success || response.menus.size == 0) {
            if (view.isActive) view.showError()
            return
        }

        rootMenu = response.menus[0]
        channels = rootMenu.getChannels().forCompany(mCompany)

        mPendingMenu = rootMenu
        // A non-null option overrides the value from the selected menu, and an empty string resets
        // it to false; a null option leaves the earlier value untouched.
        rootMenu.recordingOption?.let {
            mRecordingAskUser = if (it.isEmpty()) false else it == "record_ask_user"
        }
        // Returning here skips the channel checks below, so a redirecting menu is never routed to
        // a channel.
        rootMenu.redirect?.let { handleRedirect(rootMenu, rootMenu.redirect!!); return }

        if (rootMenu.isLeafMenu()) {
            if (channels.isEmpty()) {
                if (view.isActive) view.showEmptyMenu()
                return
            } else if (channels.size == 1) {
                routeMenuChannel(rootMenu)
                return
            }
        }

        if (view.isActive) view.showError()
    }

    /**
     * Does nothing when the view is inactive. The option kinds are tested in order: URL, deeplink,
     * message, temporary. An option that matches none of them has no effect.
     */
    fun handleRedirect(menu: Menu, option: MenuContactOption) {
        if (!view.isActive) return
        if (option.isUrl()) {
            val url = option.data
            mDeflectedEventManager.sendEvent("url", url)
            view.openUrl(option.data)
        } else if (option.isDeeplink()) {
            val deeplink: String? = option.data
            // A null or empty deeplink falls back to the configuration's initialDeepLink.
            if (!deeplink.isNullOrEmpty()) view.openDeeplink(option.data) else view.openDeeplink(mConfiguration.initialDeepLink)
        } else if (option.isMessage()) {
            mDeflectedEventManager.sendEvent("message", null)
            view.showSmsRedirect(option.data)
        } else if (option.isTemporary()) {
            // A temporary redirect needs recording permission; without it, the menu is kept in
            // mPendingMenu and the permission is requested instead of routing.
            if (!view.hasRecordingPermission()) {
                mPendingMenu = menu
                view.requestRecordingPermission()
            } else {
                routeToMenu(menu.id, "temporary_redirection")
            }
        }
    }

    /**
     * Expects the company-filtered channel list to be non-empty, as handleRootMenus ensures before
     * calling it; only the first channel decides the route.
     */
    @VisibleForTesting fun routeMenuChannel(menu: Menu) {
        val channel: Channel = menu.getChannels().forCompany(mCompany)[0]

        // With fatal logging enabled, every channel type ends in an error before any settings are
        // applied.
        if (mConfiguration.isFatalLogEnabled) {
            if (view.isActive) view.showError()
            return
        }

        // The pre-session setting updates the global SmartActionManager state and decides whether
        // chat, email and instant calls go through view.startChannel.
        menu.sdkMenuSetting.preSessionSetting?.let {
            SmartActionManager.applySettingsToActions(it)
            SmartActionManager.updateEnabledActions(it)
            SmartActionManager.isPsaActive = it.isEnabled

            mSmartActionEnabled = it.isApplicable(menu, channel)
        }

        // Reapplies the pending menu's recording option, using the same null, empty and
        // "record_ask_user" rules as handleRootMenus.
        mPendingMenu?.let { it.recordingOption?.let { mRecordingAskUser = if (it.isEmpty()) false else it == "record_ask_user" } }

        if (channel is InstantCallChannel) {
            if (!view.isActive) return
            // Start the Twilio call when the Twilio module is included but not yet initialized.
            if (!view.isTwilioInitialized) {
                // Looks for a module named "twilio_call". If it is present and the view reports
                // Twilio as not initialized, the Twilio call starts, and the callback and fallback
                // checks below are skipped.
                val twilioEntries: List<UjetModule> = EntryPointFactory.provideEntryPoints(UjetModule::class.java)
                var twilioModuleIncluded: Boolean = false
                twilioEntries@ for (m in twilioEntries) {
                    if (m.moduleName == "twilio_call") {
                        twilioModuleIncluded = true
                        break@twilioEntries
                    }
                }
                if (twilioModuleIncluded) {
                    view.startTwilioCall()
                    return
                }
            }

            // If the view accepts the sensitivity, the instant call proceeds. Otherwise PSTN is
            // substituted when VoIP fallback is on, or the view shows its fallback.
            if (view.shouldUseCallback(mFallbackNumberSensitivity)) {
                startInstantCall(menu)
            } else {
                if (mVoipFallbackEnabled) fallbackToPstnCall(menu.getChannels().forCompany(mCompany)) else view.showCallFallback()
            }
        } else if (channel is VoicemailChannel) {
            val menuId: Int = menu.id
            val mailbox: String? = channel.mailboxId
            if (!view.isActive) return
            // The mailbox id is passed as the reason, so routeToMenu takes its non-null branch and
            // never shows the recording dialog for voicemail.
            if (view.canProceed()) {
                routeToMenu(menuId, mailbox)
            } else {
                view.showPermissionRequired()
            }
        } else if (channel is ChatChannel) {
            if (!view.isActive) return
            if (mSmartActionEnabled) view.startChannel(ChannelType.ChannelChat, menu.id) else view.showChat(menu.id)
        } else if (channel is EmailChannel) {
            val emailChannel: EmailChannel = channel as EmailChannel
            if (!view.isActive) return
            val email: String? = emailChannel.email
            // With no email address there is nothing to send, so the view is closed.
            if (email == null || email.isEmpty()) {
                view.finish()
                return
            }

            val button = emailChannel.button
            val buttonStr: String? = button?.toString()

            // Enhanced email sends directly. Otherwise the view must be able to send email, and
            // the details show the menu path, or the menu name if the path lookup fails, or ""
            // when the name is null.
            if (mEnhancedEmailSupport) {
                if (mSmartActionEnabled) view.sendEnhancedEmail(email, buttonStr) else {
                    Logger.debug("start enhanced email support")
                    view.sendEmail(email, buttonStr)
                }
            } else {
                if (view.canSendEmail()) {
                    val requestValue = GetMenuPath.RequestValues(menu.id, mUjetContext.menuKey)

                    useCaseHandler.execute(getMenuPath, requestValue, object : UseCase.UseCaseCallback<GetMenuPath.ResponseValue> {
                        override fun onSuccess(response: GetMenuPath.ResponseValue) {
                            val menuPath: String = response.path
                            view.showEmailDetails(email, menuPath, buttonStr)
                        }

                        override fun onError() {
                            val menuName: String = menu.name ?: ""
                            view.showEmailDetails(email, menuName, buttonStr)
                        }
                    })
                } else {
                    view.showEmailUnavailable()
                }
            }



        } else if (channel is PstnCallChannel) {
            showPhoneCall(channel as PstnCallChannel)
        } else if (channel is ScheduledCallChannel) {
            val channels:ArrayList<Channel> = menu.getChannels().forCompany(mCompany)
            val scheduledCallChannel: ScheduledCallChannel = channel as ScheduledCallChannel
            val callbackTime: String? = scheduledCallChannel.callbackTime
            // Gives true only when the menu offers exactly this one channel.
            val canSetBlock: Boolean = channels.size == 1 && !mConfiguration.isFatalLogEnabled


            if (!view.isActive) return
            if (view.canProceed()) {
                view.showScheduledCall(canSetBlock, callbackTime)
            } else {
                view.showPermissionRequired()
            }
        } else if (channel is ExternalDeflectionLinks) {
            val externalDeflectionLinks: ExternalDeflectionLinks = channel as ExternalDeflectionLinks
            val links: List<ExternalDeflectionLink>? = externalDeflectionLinks.links
            if (links == null || links.isEmpty()) return

            // Positional destructuring: the second component is deflectable, the third is text and
            // the fifth is actionText. Only the first link is used.
            val (_, deflectable: Boolean, text: String?, _, actionText: String?) = links[0]

            if (view.isActive) {
                // A link is shown only when it is deflectable and has non-empty action text;
                // otherwise an error is shown.
                if (deflectable && actionText != null && actionText.isNotEmpty()) {
                    view.showExternalLink(actionText, text)
                } else {
                    view.showError()
                }
            }
        }
    }

    /**
     * Phone support is false while no company is loaded. The number comes from the channel first.
     * If that is empty, a fresh company fetch supplies supportPhone. If that is empty too, or the
     * fetch fails, the configuration's initialDeepLink is used.
     */
    fun showPhoneCall(channel: PstnCallChannel) {
        if (!view.isActive) return
        Logger.info("PSTN call selected")
        val phoneSupported: Boolean = if (mCompany == null) false else mCompany!!.isPhoneSupported
        val phoneNumber: String? = channel.phoneNumber
        if (phoneNumber != null && phoneNumber.isNotEmpty()) {
            view.showPhoneCall(channel.phoneNumber, phoneSupported, channel.displayName)
        } else {
            useCaseHandler.execute(getCompany, GetCompany.RequestValues(false, 0), object : UseCase.UseCaseCallback<GetCompany.ResponseValue> {
                override fun onSuccess(response: GetCompany.ResponseValue) {
                    val company: Company = response.company!!
                    val number: String = company.supportPhone ?: ""
                    if (number.isNotEmpty()) {
                        view.showPhoneCall(company.supportPhone, phoneSupported, channel.displayName)
                    } else {
                        view.showPhoneCall(mConfiguration.initialDeepLink, phoneSupported, channel.displayName)
                    }
                }

                override fun onError() {
                    view.showPhoneCall(mConfiguration.initialDeepLink, phoneSupported, channel.displayName)
                }
            })
        }
    }

    /**
     * When several channels share a type, the loop keeps the last one. Nothing happens without a
     * VoIP channel. Otherwise VoIP is disabled on it, and a PSTN channel built from it is appended
     * if none exists; an existing PSTN channel has setVoipEnabled(true) called instead.
     */
    fun fallbackToPstnCall(channels: ArrayList<Channel>) {

        var voipChannel : InstantCallChannel? = null
        var pstnChannel: PstnCallChannel? = null

        for (c: Channel in channels) {
            if (c is InstantCallChannel) voipChannel = c
            if (c is PstnCallChannel) pstnChannel = c
        }

        if (voipChannel == null) return // make sure voip channel exists.
        voipChannel.setVoipEnabled(false)

        if (pstnChannel == null) {
            pstnChannel = PstnCallChannel(voipChannel)
            channels.add(pstnChannel)
        } else {
            pstnChannel.setVoipEnabled(true)
        }

        Logger.info("VoIP call is substituted because of bad network")
        showPhoneCall(pstnChannel)
    }

    /**
     * A cached wait of 0 counts as no cached value, so wait times are requested from the API. A
     * nonzero cached wait only pushes cachedUntil forward. routeToMenu runs right after the
     * request is issued and does not wait for the response.
     */
    fun startInstantCall(menu: Menu) {
        var waitTime: Int
        if (view.isActive) {
            if (!view.canProceed()) {
                view.showPermissionRequired()
                return
            }

            if (mSmartActionEnabled) {
                view.startChannel(ChannelType.ChannelCall, menu.id)
            } else {
                waitTime = mLocalRepository.callRepository.cachedWaitSeconds
                val preferredLanguage = mLocalRepository.userPreferredLanguage
                if (waitTime == 0) {
                    mApiManager.getWaitTimes(menu.id, preferredLanguage, object : ApiCallback<WaitTimes> {
                        override fun onFailure(request: HttpRequest, throwable: Throwable) {
                            // On failure, DEFAULT_WAIT_TIME is stored; it is nonzero, so later
                            // instant calls reuse it instead of asking again.
                            saveExpectedWaitTime(DEFAULT_WAIT_TIME)
                        }

                        override fun onResponse(request: HttpRequest, response: ApiResponse<WaitTimes>) {
                            val waitTimes: WaitTimes? = response.body

                            val waitSeconds: Int
                            // A code other than 200, or a missing body, is treated like a failure
                            // and stores the default.
                            if (response.code == HTTP_OK && waitTimes != null) {
                                waitSeconds = waitTimes.waitSeconds
                            } else {
                                waitSeconds = DEFAULT_WAIT_TIME
                            }
                            saveExpectedWaitTime(waitSeconds)
                        }

                        fun saveExpectedWaitTime(expectedWaitTime: Int) {
                            // The wait is counted in seconds and turned into epoch milliseconds by
                            // the 1000L factor. expectedWaitTime is stored as received, not as
                            // passed through coerceAtLeast.
                            val waitUntil = System.currentTimeMillis() + expectedWaitTime.coerceAtLeast(MIN_WAIT_TIME) * 1000L
                            mLocalRepository.callRepository.cachedWaitSeconds = expectedWaitTime
                            mLocalRepository.callRepository.cachedUntil = waitUntil
                        }
                    })
                } else {
                    // For example, a cached 10 seconds is raised to MIN_WAIT_TIME 30, which sets
                    // cachedUntil to now plus 30000 ms.
                    val waitUntil = System.currentTimeMillis() + waitTime.coerceAtLeast(MIN_WAIT_TIME) * 1000L
                    mLocalRepository.callRepository.cachedUntil = waitUntil
                }
                Logger.debug("start instant call")
                routeToMenu(menu.id, null)
            }
        }
    }

    /**
     * A null reason means a plain menu route: the recording dialog is shown when mRecordingAskUser
     * is set; otherwise the skip is tracked and the channel starts. A non-null reason always shows
     * the routed menu and starts the channel with that reason, without asking about recording.
     */
    override fun routeToMenu(menuId: Int, reason: String?) {
        if (!view.isActive) return

        if (reason == null) {
            if (mRecordingAskUser) {
                view.showRoutedMenu(menuId, null)
                view.showRecordingPermissionDialog()
            } else {
                view.trackEvent("recording_permission_not_asked")
                view.startMenuChannel(menuId, null)
            }
        } else {
            view.showRoutedMenu(menuId, reason)
            view.startMenuChannel(menuId, reason)
        }
    }

    companion object {
        /**
         * Both wait times are in seconds, since each goes through the 1000L factor to make
         * milliseconds.
         */
        private const val DEFAULT_WAIT_TIME = 86400
        private const val MIN_WAIT_TIME = 30
        private const val HTTP_OK = 200
        /**
         * The value used whenever VoIP fallback is off; it matches the initial value of
         * mFallbackNumberSensitivity.
         */
        private const val DEFAULT_FALLBACK_NUMBER_SENSITIVITY = 0.85
    }
}
