/*
 * Runs the SDK's entry screen: it reads a call id, nonce and mode flags from a deeplink or intent
 * extras, primes the Authenticator with them, and builds a UjetActivityPresenter from that
 * snapshot. The activity implements UjetActivityContract.View, so the presenter drives it by
 * swapping one fragment in via FragmentHelper.resetWithFragment, starting the call, chat or IVR
 * services, or handing off to another activity and finishing without animation. The fields filled
 * by readIntentExtras are read by onCreate and onNewIntent. notificationPermissionHandled holds
 * back presenter.resumeIfEmpty in onResume until the notification permission flow settles. Request
 * codes 1, 5, 10010 and 1008 tie each permission request or dialog to its branch in
 * onRequestPermissionsResult or registerResultListener.
 */
package co.lorbemex.android.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.R
import co.lorbemex.android.UjetPreferredChannel
import co.lorbemex.android.api.lib.Authenticator
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity
import co.lorbemex.android.app.channel.ChannelFragment
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.app.confirmation.ConfirmationDialogFragment
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.loadingstate.ChannelType
import co.lorbemex.android.app.loadingstate.LoadingStateFragment
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InvalidateInAppIvrCallArgs
import co.lorbemex.android.clean.domain.inappivrcall.usecase.SaveInAppIvrCallArgs
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.clean.presentation.email.EmailFragment
import co.lorbemex.android.clean.presentation.entry.EntryFragment
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment
import co.lorbemex.android.common.util.NotificationPermissionUtil
import co.lorbemex.android.common.util.PermissionUtil
import co.lorbemex.android.common.util.ServiceUtil
import co.lorbemex.android.common.util.SessionManagerUtil
import co.lorbemex.android.common.util.VoipAvailability
import co.lorbemex.android.common.util.WebViewUtil
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.constant.CallCreateType
import co.lorbemex.android.extensions.registerOnBackPressedCallback
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.service.UjetInAppIvrCallService
import java.util.Locale

class UjetActivity :
    UjetBaseActivity(),
    UjetActivityContract.View {

    /**
     * Created in onCreate and null until then, so every use goes through a safe call.
     */
    private var presenter: UjetActivityPresenter? = null
    /**
     * Provided in onCreate. Its nonce and callId are always written inside synchronized(it), both
     * here and in resetAuthenticator, so one lock guards that pair.
     */
    private var authenticator: Authenticator? = null
    private var nonce: String? = null
    private var callId: Int? = null
    /**
     * True when the call id came from the deeplink, false when it came from the "pstn_call_id"
     * extra, null when no call id was read.
     */
    private var fromUri: Boolean? = null
    /**
     * readIntentExtras does not reset this field, so an intent without "ivr_mode" keeps the value
     * from an earlier intent.
     */
    private var ivrMode: Boolean? = null
    /**
     * Only startWithNewCommState sets this to true; isNewSessionRequested compares it to true, so
     * null and false both mean no new session.
     */
    private var newCommState: Boolean? = null
    /**
     * Built in onCreate; onDestroy drops every reference it holds and then drops it.
     */
    private var voipAvailability: VoipAvailability? = null

    /**
     * Stays false while a POST_NOTIFICATIONS request or its follow-up dialog is unanswered, and
     * onResume skips resumeIfEmpty until it is true. It is set true when the permission is already
     * held, when the stored status is "notification_permission_denied", when the grant result is
     * PERMISSION_GRANTED, or when the 1008 dialog result arrives.
     */
    private var notificationPermissionHandled: Boolean = false

    override fun setUpContent() {
        // no-op
    }

    public override fun showLoadingState(channelType: ChannelType) {
        // The fragment reads the channel type back by its enum name. The "LoadingStateFragment"
        // tag must match the lookup in onKeyDown, which finishes the activity while this fragment
        // is shown.
        val loadingStateFragment =
            LoadingStateFragment()
        val bundle = Bundle().apply {
            putString("channel_type", channelType.name)
            //Added to indicate menu fetch status should be considered .
            putBoolean("fetch_menu_details", true)
        }
        loadingStateFragment.arguments = bundle

        FragmentHelper.resetWithFragment(this, loadingStateFragment, "LoadingStateFragment")
    }

    /**
     * Reads the call id, nonce and mode flags from the intent's deeplink or extras.
     *
     * @param intent an intent to process
     * @return true if a call id was found in the intent
     */
    fun readIntentExtras(intent: Intent?): Boolean {
        // Reset these values as they could be stale
        // (in case user opens the same deeplink again)
        nonce = null
        // ivrMode is left out of this reset on purpose of the code path: its old value survives
        // unless the new intent carries "ivr_mode".
        callId = null
        fromUri = null
        newCommState = null

        if (intent == null) {
            return false
        }

        // If we are starting this activity to start an ivr call
        if (intent.hasExtra("ivr_mode")) {
            ivrMode = intent.getBooleanExtra("ivr_mode", false)
        }

        if (intent.hasExtra("new_comm_state")) {
            newCommState = intent.getBooleanExtra("new_comm_state", false)
        }

        // Trigger the processing of the deeplinks
        if (intent.data != null) {
            // fromUri becomes true whenever the intent has data, even if the query turns out
            // invalid. In that case control falls through to the extras, which may set it to false
            // or leave it true.
            fromUri = true

            val data = intent.data
            val foundNonce = data?.getQueryParameter("nonce")
            var foundCall = 0

            try {
                // A missing call_id gives 0. A non-numeric one such as "abc" throws, is caught,
                // and also leaves 0, so the URI is rejected below.
                foundCall = (data?.getQueryParameter("call_id"))?.toInt() ?: 0
            } catch (e: NumberFormatException) {
                // Not valid callId, the callId will be kept at the default value
            }

            // Both parts are required. "call_id=42&nonce=x" is accepted, while "call_id=42" with
            // no nonce falls through to the extras. "nonce=" with an empty value still passes here
            // because it is non-null; onCreate later stores it as null.
            if (foundCall > 0 && foundNonce != null) {
                callId = foundCall
                nonce = foundNonce
                return true
            }
        }

        // With no extras the method returns false, but fromUri may already be true from the URI
        // branch.
        val bundle = intent.extras ?: return false

        // If we are reading the call id from the bundle
        val foundCall = bundle.getInt("pstn_call_id", 0)
        // A "pstn_call_id" of 0 or less counts as absent. The nonce stays null on this path.
        if (foundCall > 0) {
            callId = foundCall
            fromUri = false
            return true
        }
        return false
    }

    override fun openWebPage() {
        val fragment = WebPageFragment()
        // dismissHelpCenterModal looks this fragment up by the same WebPageFragment.getTag()
        // value.
        FragmentHelper.resetWithFragment(this, fragment, WebPageFragment.getTag())
    }

    override fun showEntry() {
        val fragment = EntryFragment()
        FragmentHelper.resetWithFragment(this, fragment, "EntryFragment")
    }

    override fun showPhoneNumberInput() {
        // The phone input is always opened for an in-app IVR call. The deflection type and
        // scheduled date are put explicitly as null.
        val callCreateType = CallCreateType.InAppIvrCall
        val bundle = Bundle().apply {
            putString("call_create_type", callCreateType.name)
            putString("phone_deflection_type", null)
            putSerializable("scheduled_date", null)
        }
        val fragment = PhoneNumberInputFragment()
        fragment.arguments = bundle
        FragmentHelper.resetWithFragment(this, fragment, "PhoneNumberInputFragment")
    }

    override fun showMenu(hasFaq: Boolean) {
        // Pass the root menu id, faq-status and fetch_audible_messages as arguments
        val fragment = MenuFragment()
        val bundle = Bundle().apply {
            putInt("menu_id", 0)
            putBoolean("faq_status", hasFaq)
            putBoolean("fetch_audible_messages", true)
        }
        fragment.arguments = bundle
        // The tag is built from the same id 0 that is passed as "menu_id", so lookups by
        // MenuFragment.getTag(0) find this root menu.
        FragmentHelper.resetWithFragment(this, fragment, MenuFragment.getTag(0))
    }

    override fun showPsa() {
        val fragment = PsaFragment()
        // onKeyDown looks up "PSA Fragment" by this exact string to route the back key to
        // PsaFragment.close.
        FragmentHelper.resetWithFragment(this, fragment, "PSA Fragment")
    }

    override fun startCallService() {
        // Finishes with no exit animation before starting the service.
        // ContextCompat.startForegroundService uses startForegroundService on API 26 and above and
        // startService below.
        super.finish()
        overridePendingTransition(0, 0)
        val intent = Intent(this, UjetCallService::class.java).apply {
            putExtra("is_dap_with_preferred_channel_enabled", true)
        }
        ContextCompat.startForegroundService(this, intent)
    }

    override fun isCallServiceRunning(): Boolean {
        return ServiceUtil.isServiceRunning(this, UjetCallService::class.java)
    }

    override fun requestAudioPermission() {
        // Android 12 (API 31) made BLUETOOTH_CONNECT a runtime permission, so it is requested
        // together with audio there. The answer comes back under request code 10010, whose handler
        // checks only the audio permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT
                ),
                10010
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ),
                10010
            )
        }
    }

    override fun hasAudioPermission(): Boolean {
        return PermissionUtil.hasAudioPermission(this)
    }

    override fun startCallById(callId: Int) {
        super.finish()
        overridePendingTransition(0, 0)
        val intent = Intent(this, UjetCallService::class.java).apply {
            // The service receives the id under "call_id" instead of the preferred-channel flag
            // that startCallService sends.
            putExtra("call_id", callId)
        }
        ContextCompat.startForegroundService(this, intent)
    }

    override fun stopInAppIvrService() {
        stopService(
            Intent(this, UjetInAppIvrCallService::class.java)
        )
    }

    override fun openCall() {
        super.finish()
        overridePendingTransition(0, 0)

        val intent = Intent(this, UjetCallActivity::class.java).apply {
            // NEW_TASK plus REORDER_TO_FRONT brings an existing UjetCallActivity forward instead
            // of stacking a new one.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        startActivity(intent)
    }

    override fun openScheduledCall() {
        super.finish()
        overridePendingTransition(0, 0)

        val intent = Intent(this, UjetScheduledCallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

            // Pass this activity's extras on to the scheduled call screen.
            if (intent.extras != null) {
                putExtra("ujet_activity_extras", intent.extras)
            }
        }
        startActivity(intent)
    }

    override fun openCsat() {
        super.finish()
        overridePendingTransition(0, 0)
        UjetCsatActivity.start(this)
    }

    override fun closeWithSurvey() {
        super.finish()
        overridePendingTransition(0, 0)
        UjetSurveyActivity.start(this)
    }

    override fun startChatService() {
        super.finish()
        overridePendingTransition(0, 0)
        val intent = Intent(this, UjetChatService::class.java).apply {
            putExtra("is_dap_with_preferred_channel_enabled", true)
        }
        ContextCompat.startForegroundService(this, intent)
    }

    override fun isChatServiceActive(): Boolean {
        // Gives true only when the chat service is running and UjetChatService.isActive is false;
        // shouldShowPendingScreen returns this value.
        return ServiceUtil.isServiceRunning(this, UjetChatService::class.java) && !UjetChatService.isActive
    }

    override fun openChat() {
        super.finish()
        overridePendingTransition(0, 0)
        UjetChatActivity.startChat(this)
    }

    override fun openInAppIvr() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and above, READ_PHONE_STATE is checked unless the configuration skips it.
            // If it is missing, the permission is requested under code 1 and nothing opens yet. A
            // grant calls this method again, which then takes the else branch; a denial leaves the
            // activity as it is.
            if (!Configuration.getInstance().skipReadPhoneStatePermission &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    1
                )
            } else {
                val intent = Intent(
                    this,
                    UjetInAppIvrActivity::class.java
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
                // Unlike the other openers, this starts the next activity before finishing itself.
                startActivity(intent)
                super.finish()
                overridePendingTransition(0, 0)
            }
        } else {
            val intent = Intent(
                this,
                UjetInAppIvrActivity::class.java
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            startActivity(intent)
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun isInAppIvrServiceRunning(): Boolean {
        return ServiceUtil.isServiceRunning(this, UjetInAppIvrCallService::class.java)
    }

    override fun isActive(): Boolean {
        // The presenter and onNewIntent check this before opening the IVR screen, so no navigation
        // starts from an activity that is finishing or destroyed.
        return !isFinishing() && !isDestroyed()
    }

    /**
     * @return boolean True if the current backstack is empty.
     */
    override fun isBackStackEmpty(): Boolean {
        return supportFragmentManager.backStackEntryCount == 0
    }

    /**
     * This differs from isBackStackEmpty: it asks FragmentHelper whether any SDK fragment is
     * attached, not whether back stack entries exist.
     */
    override fun isEmpty(): Boolean =
        FragmentHelper.hasNoUjetFragments(this)

    override fun showChannel() {
        val fragment = ChannelFragment()
        val bundle = Bundle().apply {
            putBoolean("fetch_menu_details", true)
        }
        fragment.arguments = bundle
        FragmentHelper.resetWithFragment(this, fragment, "ChannelFragment")
    }

    override fun resetAuthenticator() {
        authenticator?.let {
            synchronized(it) {
                it.nonce = null
                // callId 0 is the same "none" value that readIntentExtras treats as absent.
                it.callId = 0
            }
        }
    }

    // The screen kept back for later is the chat screen of a chat that runs; no action is kept back.
    override fun shouldShowPendingScreen(): Boolean = isChatServiceActive()

    /**
     * openChat finishes this activity before starting the chat screen.
     */
    override fun showPendingScreen() = openChat()

    override fun shouldResumePendingAction(): Boolean = false

    override fun resumePendingAction() {}

    override fun isNewSessionRequested(): Boolean = newCommState == true

    /**
     * A new session starts only when no SDK fragment is showing, so returning to a populated
     * screen keeps the current flow.
     */
    override fun shouldStartNewSession(): Boolean = isEmpty()

    /**
     * A null or empty ivrPhoneNumber both count as no number.
     */
    override fun hasPhoneNumber(): Boolean = !Injection.provideUjetContext(this).ivrPhoneNumber.isNullOrEmpty()

    override fun dismissHelpCenterModal() {
        supportFragmentManager.findFragmentByTag(WebPageFragment.getTag())?.let {
            // commit() is asynchronous, so the fragment stays attached until the transaction runs.
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the Immediate variant
        // does it before returning.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun navigateBack() {
        val supportFragmentManager = supportFragmentManager
        val backStackCount = supportFragmentManager.backStackEntryCount
        // Pops only while more than one entry exists. With a count of 1 the activity finishes
        // instead, so the bottom fragment is never popped into an empty container. For example,
        // from menu to submenu (count 2) back pops to the menu, and back again (count 1) finishes.
        if (backStackCount > 1) {
            AccessibilityUtil.isBackButtonClicked = true
            val language = supportFragmentManager.findFragmentByTag("LanguageFragment")
            if (language != null) {
                AccessibilityUtil.ignoreNextButtonFocus = true
            }
            supportFragmentManager.popBackStack()
        } else {
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Overridden so that every finish runs without a transition animation, including calls made
     * from the presenter.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)

        // Sets the color of the top bar with theme color
        toolbar.setBackgroundColor(ujetStyle.colorPrimary)
        setSupportActionBar(toolbar)

        // Get support Action bar
        val ab = supportActionBar

        // Update the toolbar with the default title
        ab?.title = getString(R.string.ujet_greeting_navigation_title).uppercase(Locale.getDefault())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        window.statusBarColor = ujetStyle.colorPrimary

        authenticator = Injection.provideAuthenticator(this)

        // readIntentExtras must run before the presenter is built, because the presenter receives
        // callId, fromUri, ivrMode and newCommState as they stand at that moment.
        if (readIntentExtras(intent)) {
            val foundCallId = callId
            if (foundCallId != null) {
                val callIdInt = foundCallId.toInt()

                // The authenticator is reset before the new credentials go in. On the
                // "pstn_call_id" path the nonce is null, so the authenticator is only reset and
                // authenticate runs without a call id set on it.
                authenticator?.reset()

                val foundNonce = nonce
                if (foundNonce != null) {
                    authenticator?.let {
                        synchronized(it) {
                            // An empty nonce is stored as null. For example, a deeplink with
                            // "call_id=42&nonce=" gives nonce null and callId 42.
                            it.nonce = if (TextUtils.isEmpty(foundNonce)) null else foundNonce
                            it.callId = callIdInt
                        }
                    }
                }
                authenticator?.authenticate()
            }
        }

        val context = Injection.provideUjetContext(this)
        val localRepository = LocalRepository.getInstance(
            this, Configuration.getInstance()
        )

        val useCaseHandler = Injection.provideUseCaseHandler()
        val saveInAppIvrCallArgs = SaveInAppIvrCallArgs(Injection.provideInAppIvrCallRepository(this))
        val invalidateInAppIvrCallArgs = InvalidateInAppIvrCallArgs(Injection.provideInAppIvrCallRepository(this))
        val getMenus = GetMenus(Injection.provideMenuRepository(this), Injection.provideLanguageChooser(this))

        presenter = UjetActivityPresenter(
            this, context,
            localRepository, useCaseHandler, saveInAppIvrCallArgs,
            invalidateInAppIvrCallArgs, getMenus, callId, fromUri, ivrMode, newCommState
        )

        // Clears the process-wide web view flag and current session so that each creation of the
        // entry screen starts from neither.
        WebViewUtil.isWebViewLoaded = false
        SessionManagerUtil.currentSession = null

        // Initialise the voip availability check
        voipAvailability = VoipAvailability(
            this,
            Injection.provideApiManager(this),
            Injection.provideAppExecutors().networkIO()
        )
        voipAvailability?.checkAvailability()

        // Clears the flag that navigateBack and onKeyDown set, so a fresh screen does not act as
        // if back was just pressed.
        AccessibilityUtil.isBackButtonClicked = false

        if (!PermissionUtil.hasNotificationPermission(this)
        ) {
            val internalPreference = getSharedPreferences(
                "co.lorbemex.android.preferences.app.internal_data",
                MODE_PRIVATE
            )

            val notificationStatus = internalPreference.getString(
                "notification_permission_status",
                "notification_permission_not_asked"
            )
            // A missing or empty stored status counts as not asked. Only an explicit
            // "notification_permission_denied" skips the prompt; every other value requests the
            // permission again on API 33 and above.
            when (if (notificationStatus.isNullOrEmpty()) "notification_permission_not_asked" else notificationStatus) {
                "notification_permission_denied" -> {
                    notificationPermissionHandled = true
                }
                else -> {
                    notificationPermissionHandled = false
                    // Android 13 introduced Manifest.permission.POST_NOTIFICATIONS which requires apps to request
                    // this particular permission for the purpose of showing the user a push notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Request code 5 routes the answer to the branch in
                        // onRequestPermissionsResult that shows the settings dialog or marks the
                        // flow handled.
                        ActivityCompat.requestPermissions(
                            this@UjetActivity,
                            listOf<String>(Manifest.permission.POST_NOTIFICATIONS).toTypedArray(),
                            5
                        )
                    }
                }
            }
        } else {
            notificationPermissionHandled = true
        }
        // registerForActivityResult must be called before the activity reaches STARTED, so it is
        // registered here. The result itself is ignored; returning from settings triggers onResume
        // instead.
        val resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _: ActivityResult? -> }

        registerResultListener(resultLauncher)

        // Routes back dispatch through the same navigateBack logic as the Up button.
        registerOnBackPressedCallback { navigateBack() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first press of back is handled here; repeats with a nonzero repeatCount go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            AccessibilityUtil.isBackButtonClicked = true
            val supportFragmentManager = supportFragmentManager

            val languageFragment = supportFragmentManager.findFragmentByTag("LanguageFragment")

            if (languageFragment != null) {
                AccessibilityUtil.ignoreNextButtonFocus = true
            }
            val emailFragment = supportFragmentManager.findFragmentByTag("EmailFragment")
            val psaFragment = supportFragmentManager.findFragmentByTag("PSA Fragment")
            val loadingFragment =
                supportFragmentManager.findFragmentByTag("LoadingStateFragment")
            // The checks run in this order, and the first match wins. A loading screen finishes
            // the activity, EmailFragment and PsaFragment get their own back handling, and
            // anything else falls to navigateBack. Returning true stops default back handling.
            if (loadingFragment != null) {
                super.finish()
                overridePendingTransition(0, 0)
            } else if (emailFragment != null) {
                val emailFragmentValue = emailFragment as EmailFragment
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    emailFragmentValue.presenter?.onBackPressed()
                }
            } else if (psaFragment != null) {
                val psaFragmentValue = psaFragment as PsaFragment
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    psaFragmentValue.close(false)
                }
            } else {
                navigateBack()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Cuts every link from the availability checker to this activity, including detaching its
        // view from its parent, so a late callback on that object cannot reach a destroyed
        // activity.
        voipAvailability?.let { availability ->
            availability.context = null
            availability.apiManager = null
            availability.executorService = null
            val parent = availability.view?.parent
            if (parent is ViewGroup) {
                parent.removeView(availability.view)
            }
            availability.view = null
            availability.listener = null
        }
        voipAvailability = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // This repeats the authenticator setup from onCreate for an intent delivered to the
        // running instance, for example when the same deeplink is opened again.
        if (readIntentExtras(intent)) {
            val foundCallId = callId
            if (foundCallId != null) {
                val callIdInt = foundCallId.toInt()
                authenticator?.reset()

                // Update the nonce
                val foundNonce = nonce
                if (foundNonce != null) {
                    authenticator?.let {
                        synchronized(it) {
                            it.nonce = if (TextUtils.isEmpty(foundNonce)) null else foundNonce
                            it.callId = callIdInt
                        }
                    }
                }
                authenticator?.authenticate()

                // When fromUri is unknown, this saves the call id as in-app IVR args and opens the
                // IVR screen, unless this activity is finishing or the IVR service is already running.
                presenter?.takeIf { fromUri == null }?.let {
                    it.ivrCallId = callIdInt
                    it.useCaseHandler.execute(
                        it.saveInAppIvrCallArgs,
                        SaveInAppIvrCallArgs.RequestValues(InAppIvrCallArgs(callIdInt, false))
                    )
                    if (it.view.isActive() && !it.view.isInAppIvrServiceRunning()) {
                        it.view.openInAppIvr()
                    }
                }

                // Saves the call id with its source as InAppIvrCallArgs; a deeplink with call id
                // 42 gives InAppIvrCallArgs(42, true). The IVR screen opens only if this activity
                // is active and the IVR service is not already running, so a repeated deeplink
                // does not open a second one.
                val isFromUri = fromUri
                if (isFromUri != null) {
                    presenter?.let {
                        it.ivrCallId = callIdInt
                        it.useCaseHandler.execute(
                            it.saveInAppIvrCallArgs,
                            SaveInAppIvrCallArgs.RequestValues(InAppIvrCallArgs(callIdInt, isFromUri))
                        )
                        if (it.view.isActive() && !it.view.isInAppIvrServiceRunning()) {
                            it.view.openInAppIvr()
                        }
                    }
                }
            }

            // ivrMode is applied only when a call id was read, and it may still hold the value
            // from an earlier intent.
            val isIvrMode = ivrMode
            if (isIvrMode != null) {
                presenter?.splashRequired = isIvrMode
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Suppresses the transition animation when another screen covers this one.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        // Nothing resumes while the notification permission answer or its dialog is pending; the
        // handlers that settle it call resumeIfEmpty themselves where needed.
        if (notificationPermissionHandled) {
            presenter?.resumeIfEmpty()
        }
    }

    override fun applyLocale(locale: String?): Boolean {
        val isLocaleChanged = super.applyLocale(locale)
        // The toolbar title was set from a string resource in onCreate, so it is fetched again to
        // show the new language.
        if (isLocaleChanged) {
            val ab = supportActionBar
            ab?.title =
                getString(R.string.ujet_greeting_navigation_title).uppercase(Locale.getDefault())
        }
        return isLocaleChanged
    }

    override fun onSupportNavigateUp(): Boolean {
        navigateBack()
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 comes from openInAppIvr. On a grant, calling it again now passes the
        // READ_PHONE_STATE check and opens the IVR screen.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openInAppIvr()
            }
        } else if (requestCode == 5) {
            // An empty grantResults array, as with an interrupted request, changes nothing and
            // leaves notificationPermissionHandled false.
            if (grantResults.size > 0) {
                when (grantResults[0]) {
                    PackageManager.PERMISSION_DENIED -> {
                        // Request code 1008 and key "UjetActivity" route the dialog's answer to
                        // registerResultListener. notificationPermissionHandled stays false until
                        // that answer arrives.
                        val confirmationDialogFragment = ConfirmationDialogFragment.newInstance(
                            "UjetActivity", 1008,
                            getString(R.string.ujet_permission_push_title), getString(R.string.ujet_permission_push_message),
                            getString(R.string.ujet_support_permission_settings), getString(R.string.ujet_support_permission_proceed)
                        )
                        confirmationDialogFragment.show(
                            supportFragmentManager,
                            "Confirmation Dialog Fragment"
                        )
                    }
                    PackageManager.PERMISSION_GRANTED -> {
                        notificationPermissionHandled = true // flag used by onResume
                    }
                }
            }
        } else if (requestCode == 10010) {
            // The result is read from PermissionUtil rather than from grantResults, so only audio
            // decides the outcome; a refused BLUETOOTH_CONNECT alone does not block the call.
            if (PermissionUtil.hasAudioPermission(this)) {
                presenter?.let {
                    if (it.ujetContext.preferredChannel == UjetPreferredChannel.UjetPreferredChannelCall) {
                        it.view.startCallService()
                    }
                }
            } else {
                Toast.makeText(
                    this,
                    R.string.ujet_error_ujet_audio_permission_denied_android,
                    Toast.LENGTH_LONG
                ).show()
                super.finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    fun registerResultListener(resultLauncher: ActivityResultLauncher<Intent>) {
        // The listener is tied to this activity's lifecycle and only receives results posted under
        // "UjetActivity", such as the 1008 confirmation dialog.
        supportFragmentManager.setFragmentResultListener(
            "UjetActivity",
            this
        ) { requestKey, result ->
            if (requestKey == "UjetActivity") {
                val requestCode = result.getInt("request_code")
                val resultCode = result.getInt("result_code")

                when (requestCode) {
                    1008 -> {
                        if (resultCode == Activity.RESULT_OK) {
                            // The first button opens this app's notification settings. If no
                            // activity handles that intent, the general settings screen is
                            // launched instead.
                            if (result.getBoolean("extras_first_button_clicked", false)) {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                                try {
                                    resultLauncher.launch(intent)
                                } catch (samsung: ActivityNotFoundException) {
                                    resultLauncher.launch(Intent(Settings.ACTION_SETTINGS))
                                }
                            } else if (result.getBoolean("extras_second_button_clicked", false)) {
                                // Required for users who don't open permission settings to change notification status but proceed to use the SDK features
                                applicationContext?.let { NotificationPermissionUtil.markPermissionDenied(it) }
                            }
                        }
                        // Flag used by onResume to check if callbacks for this request has come
                        notificationPermissionHandled = true
                        presenter?.resumeIfEmpty()
                    }
                }
            }
        }
    }

    companion object {

        const val DEFAULT_CALL_ID = 0

        @JvmStatic
        fun startFromBundle(context: Context, extras: Bundle?) {
            if (extras != null) {
                start(context, extras.getBoolean("ivr_mode", false))
            } else start(context, false)
        }

        @JvmStatic
        fun start(context: Context, isIvrMode: Boolean = false) {
            val intent = Intent(context, UjetActivity::class.java).apply {
                putExtra("ivr_mode", isIvrMode)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startWithNewCommState(context: Context) {
            // This intent carries no call id, so readIntentExtras returns false for it, but it
            // still sets newCommState, which isNewSessionRequested reads.
            val intent = Intent(context, UjetActivity::class.java).apply {
                // This allows for the comm state to be set in Ujet Activity.
                putExtra("new_comm_state", true)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            context.startActivity(intent)
        }
    }
}
