/*
 * Drives the co-browse parts of a smart-action screen: it restyles the co-browse entry view for
 * either communication type, recolours the status bar, and shows the permission and confirmation
 * dialogs that gate a session. Each public show method checks that the host fragment is added,
 * then posts a companion routine through MainLooper. That routine either hands off to the custom
 * alert provider, when the provider's class declares the matching method, or builds a built-in
 * BasicAlertDialogFragment. Dialog outcomes go to Cobrowse grant calls, to the lazily built
 * CoBrowseHandler, or to finishCoBrowseAction. All dialogs attach to the host fragment's child
 * fragment manager under fixed tags.
 */
package co.lorbemex.android.smartaction.ui.cobrowse

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import co.lorbemex.android.CoBrowseAlertProvider
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.app.common.BasicAlertDialogFragment
import co.lorbemex.android.app.common.showUniqueNow
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import co.lorbemex.android.smartaction.helper.SmartActionHelper
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.StyleUtil

import com.fullstory.FS
import com.google.android.material.button.MaterialButton

import java.util.UUID

import kotlin.jvm.functions.Function1

/**
 * Holds the activity, repository, API manager and host fragment that the companion dialog routines
 * read. The fragment decides whether a dialog may be shown at all and supplies the child fragment
 * manager that holds it.
 */
class CoBrowseUI(
    private val activity: FragmentActivity,
    private val localRepository: LocalRepository,
    private val apiManager: ApiManager,
    private val fragment: Fragment
) {
    /**
     * The application context is read once on first use and serves the string lookups and the
     * style used for the status bar.
     */
    private val context by lazy { activity.applicationContext }

    /**
     * Created on first access with this instance, the repository and the API manager. It is the
     * receiver for startCoBrowse, stopCoBrowse and getActiveCommunication in the dialog callbacks,
     * so every callback of one CoBrowseUI shares a single handler.
     */
    internal val coBrowseHandler by lazy {
        CoBrowseHandler(this, localRepository, apiManager)
    }

    /**
     * Read once at construction. When it is null, hasProviderMethod returns false and every dialog
     * uses the built-in fragment.
     */
    private val alertProvider: CoBrowseAlertProvider? = UjetInternal.getCobrowseAlertProvider()

    /**
     * Re-enables the view and recolours the status bar, then restyles by the ordinal of the
     * communication type. Ordinal 0 expects a LinearLayout holding an icon and a text, and ordinal
     * 1 expects a MaterialButton. A null view or a view of the other type returns after the first
     * two steps, and any other ordinal changes nothing further. isStopAction true gives the
     * end-session look, false the start-session look.
     */
    fun updateCobrowseView(
        communicationType: CommunicationType,
        view: View?,
        isStopAction: Boolean
    ) {
        // setViewEnabled applies the same ordinal-to-type casts, so it leaves alone any view that
        // this method would also skip.
        setViewEnabled(communicationType, view, true)
        // Runs before the casts, so the status bar follows isStopAction even when the view can't
        // be restyled.
        updateStatusBarColor(isStopAction)

        when (communicationType.ordinal) {
            0 -> {
                val cobrowseView = view as? LinearLayout ?: return
                // The icon lookup may be null and is guarded with let below. The text view is used
                // directly.
                val cobrowseIcon =
                    cobrowseView.findViewById<ImageView>(co.lorbemex.android.R.id.cobrowse_icon)
                val cobrowseText =
                    cobrowseView.findViewById<TextView>(co.lorbemex.android.R.id.cobrowse_text)

                if (isStopAction) {
                    cobrowseIcon?.let {
                        FS.Resources_setImageResource(
                            it,
                            co.lorbemex.android.R.drawable.ujet_ic_cobrowse
                        )
                        // The icon is tinted with the danger colour so it matches the end-session
                        // text.
                        it.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                it.context,
                                R.color.ujet_danger
                            )
                        )
                    }
                    cobrowseText.text =
                        cobrowseText.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_end_alert_title)
                    cobrowseText.setTextColor(ContextCompat.getColor(cobrowseText.context, R.color.ujet_danger))
                    // The content description repeats the visible end-session title, so screen
                    // readers announce the same action.
                    cobrowseView.contentDescription = cobrowseView.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_end_alert_title)
                } else {
                    // Any level of the configured style chain may be missing, and a missing level
                    // yields a null icon name.
                    val chatActionsMenuStyle =
                        Configuration.getInstance().ujetStylesOptions?.chatStyles?.chatActionsMenuStyle

                    // The named drawable is resolved to a resource id, and 0 is taken as "not
                    // found". For example, a configured name with no matching drawable gives 0 and
                    // falls back to the default cobrowse icon.
                    val drawableCobrowse = StyleUtil.getDrawableResIdByName(
                        cobrowseView.context, chatActionsMenuStyle?.cobrowseIcon?.icon
                    ).takeIf {
                        it != 0
                    } ?: co.lorbemex.android.R.drawable.ujet_ic_cobrowse

                    cobrowseIcon?.let {
                        FS.Resources_setImageResource(it, drawableCobrowse)
                        // Clears the danger tint that the stop branch may have set earlier on the
                        // same view.
                        it.imageTintList = null
                    }
                    cobrowseText.setText(co.lorbemex.android.R.string.ujet_cobrowse_session_initiate_button_title)
                    // Reapplies the primary text style, replacing the danger colour left from the
                    // stop state.
                    UjetViewStyler.stylePrimaryText(
                        UjetStyle.getInstance(cobrowseText.context, Configuration.getInstance()),
                        cobrowseText
                    )
                    cobrowseView.contentDescription = cobrowseView.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_initiate_button_title)
                }
            }
            1 -> {
                // A non-MaterialButton view returns here after enabling and the status bar update.
                val cobrowseButton = view as? MaterialButton ?: return
                if (isStopAction) {
                    cobrowseButton.setIconResource(R.drawable.ujet_ic_cobrowse_active_call)
                    // In the stop state the button gets the active-call icon and danger styling.
                    // The idle state below uses the chat icon and secondary styling.
                    UjetViewStyler.styleDangerButton(
                        UjetStyle.getInstance(cobrowseButton.context, Configuration.getInstance()),
                        cobrowseButton
                    )
                    cobrowseButton.setText(co.lorbemex.android.R.string.ujet_cobrowse_session_end_button_title)
                } else {
                    cobrowseButton.setIconResource(R.drawable.ujet_ic_cobrowse_chat)
                    UjetViewStyler.styleSecondaryButton(
                        UjetStyle.getInstance(cobrowseButton.context, Configuration.getInstance()),
                        cobrowseButton
                    )
                    cobrowseButton.setText(co.lorbemex.android.R.string.ujet_cobrowse_session_initiate_button_title)
                }
            }
        }
    }

    /**
     * The method returns silently when the host fragment isn't added, because the dialog needs its
     * child fragment manager. Otherwise it posts the activation dialog for later. Each show method
     * below follows this same pattern.
     */
    fun showCoBrowseSessionActivationRequest() {
        if (!fragment.isAdded) return
        MainLooper.post { showActivationRequest(this) }
    }

    /**
     * Posts the full-device permission dialog, whose answer goes to
     * Cobrowse.grantFullDeviceRequest.
     */
    fun showCoBrowseSessionFullDeviceRequest() {
        if (!fragment.isAdded) return
        MainLooper.post { showFullDeviceRequest(this) }
    }

    /**
     * Posts the remote-control permission dialog, whose answer goes to
     * Cobrowse.grantRemoteControlRequest.
     */
    fun showCoBrowseSessionRemoteControlRequest() {
        if (!fragment.isAdded) return
        MainLooper.post { showRemoteControlRequest(this) }
    }

    /**
     * Posts the end-session confirmation, which stops co-browse only on a yes.
     */
    fun showStopCoBrowseConfirmation() {
        if (!fragment.isAdded) return
        MainLooper.post { showStopConfirmation(this) }
    }

    /**
     * Posts the agent-initiated request. It uses the activation dialog, but the answer is routed
     * into finishCoBrowseAction.
     */
    fun startAgentInitiatedAction() {
        if (!fragment.isAdded) return
        MainLooper.post { showAgentInitiatedRequest(this) }
    }

    /**
     * Posts the end-user start confirmation, which starts co-browse on a yes.
     */
    fun showCoBrowseConfirmation() {
        if (!fragment.isAdded) return
        MainLooper.post { showStartConfirmation(this) }
    }

    // Whether the custom alert provider declares the given dialog method
    private fun hasProviderMethod(methodName: String): Boolean {
        // The lookup requires the exact parameters (Context, Function1, Function1) declared on the
        // provider's own class. A null provider skips the block and returns false.
        alertProvider?.javaClass?.let {
            try {
                it.getDeclaredMethod(
                    methodName,
                    Context::class.java,
                    Function1::class.java,
                    Function1::class.java
                )
                return true
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Does nothing when configuration locks the status bar colour. Otherwise the bar uses the
     * danger colour for the stop state and the primary colour otherwise.
     */
    fun updateStatusBarColor(isStopAction: Boolean) {
        if (Configuration.getInstance().isStatusBarColorLocked) {
            return
        }

        val ujetStyle = UjetStyle.getInstance(context, Configuration.getInstance())
        // If the activity has no window, nothing is set.
        activity.window?.statusBarColor = if (isStopAction) {
            ujetStyle.colorDanger

        } else {
            ujetStyle.colorPrimary
        }
    }

    /**
     * These routines are static, so each one receives the CoBrowseUI explicitly and reaches its
     * private provider, context, fragment and handler through it.
     */
    companion object {
        @JvmStatic
        fun setViewEnabled(
            communicationType: CommunicationType,
            view: View?, isEnabled: Boolean
        ) {
            // The view is enabled only when the ordinal matches the view type, 0 for LinearLayout
            // and 1 for MaterialButton. A null view, a mismatched view or any other ordinal leaves
            // things unchanged.
            when (communicationType.ordinal) {
                0 -> {
                    (view as? LinearLayout ?: return).isEnabled = isEnabled
                }
                1 -> {
                    (view as? MaterialButton ?: return).isEnabled = isEnabled
                }
            }
        }

        /**
         * Shorthand for setViewEnabled with false.
         */
        @JvmStatic
        fun disableView(communicationType: CommunicationType, view: View?) {
            setViewEnabled(communicationType, view, false)
        }

        // Shows the dialog once per tag and delivers its result through the host's child fragment manager
        private fun BasicAlertDialogFragment.setResultIfNotShown(
            host: Fragment,
            listener: (String, Bundle) -> Unit,
            tag: String
        ) {
            // This is the same child manager the provider path passes to showUniqueNow, so a tag
            // shown by either path is found here.
            val fragmentManager = host.childFragmentManager
            // If a fragment with this tag is already present, the method returns before
            // registering a listener, so a repeated request while that dialog is up is dropped.
            if (fragmentManager.findFragmentByTag(tag) != null) return
            // A fresh UUID for every show keeps a result from any earlier dialog from reaching
            // this listener.
            val requestKey = UUID.randomUUID().toString()
            // The key is written into the dialog's existing arguments bundle under
            // ARG_REQUEST_KEY.
            arguments = arguments?.apply { putString("ARG_REQUEST_KEY", requestKey) }
            // The listener is tied to the host's lifecycle and removes itself before forwarding,
            // so each dialog delivers at most one result.
            fragmentManager.setFragmentResultListener(requestKey, host) { key, resultBundle ->
                fragmentManager.clearFragmentResultListener(requestKey)
                listener(key, resultBundle)
            }
            // showNow commits synchronously, so a second call straight after this one already
            // finds the tag.
            showNow(fragmentManager, tag)
        }

        /**
         * Uses the provider only when both its method exists and the provider is non-null. The
         * provider gets the activity, a callback that shows its dialog under the activation tag,
         * and a callback that forwards the allow decision.
         */
        private fun showActivationRequest(coBrowseUI: CoBrowseUI) {
            if (coBrowseUI.hasProviderMethod("showCoBrowseSessionActivationRequestDialog") && coBrowseUI.alertProvider != null) {
                coBrowseUI.alertProvider!!.showCoBrowseSessionActivationRequestDialog(
                    coBrowseUI.activity,
                    { alertDialog: DialogFragment ->
                        showUniqueNow(
                            alertDialog,
                            coBrowseUI.fragment.childFragmentManager,
                            "TAG_CO_BROWSE_ACTIVATION_REQUEST"
                        )
                    },
                    { allowed: Boolean ->
                        coBrowseUI.coBrowseHandler.apply {
                            Cobrowse.grantActivateSessionRequest(allowed)
                        }
                    }
                )
            } else {
                // The built-in dialog takes the title, message, allow label and deny label in that
                // order.
                val alertDialog = BasicAlertDialogFragment.newInstance(
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_title),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_message),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_button_allow),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_button_deny)
                )

                alertDialog.setResultIfNotShown(
                    coBrowseUI.fragment,
                    { _, bundle ->
                        when (BasicAlertDialogFragment.getResult(bundle).ordinal) {
                            1 ->
                                coBrowseUI.coBrowseHandler.apply {
                                    Cobrowse.grantActivateSessionRequest(true)
                                }
                            2 ->
                                coBrowseUI.coBrowseHandler.apply {
                                    Cobrowse.grantActivateSessionRequest(false)
                                }
                        }
                    },
                    "TAG_CO_BROWSE_ACTIVATION_REQUEST"
                )
            }
        }

        /**
         * Uses the same selection as the activation request, with the full-device tag, strings and
         * grant call.
         */
        private fun showFullDeviceRequest(coBrowseUI: CoBrowseUI) {
            if (coBrowseUI.hasProviderMethod("showCoBrowseSessionFullDeviceRequestDialog") && coBrowseUI.alertProvider != null) {
                coBrowseUI.alertProvider!!.showCoBrowseSessionFullDeviceRequestDialog(
                    coBrowseUI.activity,
                    { alertDialog: DialogFragment ->
                        showUniqueNow(
                            alertDialog,
                            coBrowseUI.fragment.childFragmentManager,
                            "TAG_CO_BROWSE_FULL_DEVICE_REQUEST"
                        )
                    },
                    { allowed: Boolean ->
                        coBrowseUI.coBrowseHandler.apply {
                            Cobrowse.grantFullDeviceRequest(allowed)
                        }
                    }
                )
            } else {
                val alertDialog = BasicAlertDialogFragment.newInstance(
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_screen_share_request_alert_title),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_screen_share_request_alert_message),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_screen_share_request_alert_button_allow),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_screen_share_request_alert_button_deny)
                )

                alertDialog.setResultIfNotShown(
                    coBrowseUI.fragment,
                    { _, bundle ->
                        when (BasicAlertDialogFragment.getResult(bundle).ordinal) {
                            1 ->
                                coBrowseUI.coBrowseHandler.apply {
                                    Cobrowse.grantFullDeviceRequest(true)
                                }
                            2 ->
                                coBrowseUI.coBrowseHandler.apply {
                                    Cobrowse.grantFullDeviceRequest(false)
                                }
                        }
                    },
                    "TAG_CO_BROWSE_FULL_DEVICE_REQUEST"
                )
            }
        }

        /**
         * Uses the same selection again, with the remote-control tag, strings and grant call.
         */
        private fun showRemoteControlRequest(coBrowseUI: CoBrowseUI) {
            if (coBrowseUI.hasProviderMethod("showCoBrowseSessionRemoteControlRequestDialog") && coBrowseUI.alertProvider != null) {
                coBrowseUI.alertProvider!!.showCoBrowseSessionRemoteControlRequestDialog(
                    coBrowseUI.activity,
                    { alertDialog: DialogFragment ->
                        showUniqueNow(
                            alertDialog,
                            coBrowseUI.fragment.childFragmentManager,
                            "TAG_CO_BROWSE_REMOTE_CONTROL_REQUEST"
                        )
                    },
                    { allowed: Boolean ->
                        coBrowseUI.coBrowseHandler.apply {
                            Cobrowse.grantRemoteControlRequest(allowed)
                        }
                    }
                )
            } else {
                val alertDialog = BasicAlertDialogFragment.newInstance(
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_remote_access_request_alert_title),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_remote_access_request_alert_message),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_remote_access_request_alert_button_allow),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_remote_access_request_alert_button_deny)
                )

                alertDialog.setResultIfNotShown(
                    coBrowseUI.fragment,
                    { _, bundle ->
                        when (BasicAlertDialogFragment.getResult(bundle).ordinal) {
                            1 ->
                                coBrowseUI.coBrowseHandler.apply {
                                    Cobrowse.grantRemoteControlRequest(true)
                                }
                            2 ->
                                coBrowseUI.coBrowseHandler.apply {
                                    Cobrowse.grantRemoteControlRequest(false)
                                }
                        }
                    },
                    "TAG_CO_BROWSE_REMOTE_CONTROL_REQUEST"
                )
            }
        }

        /**
         * On either path only a positive answer calls stopCoBrowse. A negative answer simply
         * closes the dialog.
         */
        private fun showStopConfirmation(coBrowseUI: CoBrowseUI) {
            if (coBrowseUI.hasProviderMethod("showStopCoBrowseConfirmationDialog") && coBrowseUI.alertProvider != null) {
                coBrowseUI.alertProvider!!.showStopCoBrowseConfirmationDialog(
                    coBrowseUI.activity,
                    { alertDialog: DialogFragment ->
                        showUniqueNow(
                            alertDialog,
                            coBrowseUI.fragment.childFragmentManager,
                            "TAG_STOP_CO_BROWSE"
                        )
                    },
                    { isYesClicked: Boolean ->
                        if (isYesClicked)
                            coBrowseUI.coBrowseHandler.apply { stopCoBrowse() }
                    }
                )
            } else {
                val alertDialog = BasicAlertDialogFragment.newInstance(
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_end_alert_title),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_end_alert_message),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_end_alert_button_yes),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_end_alert_button_no)
                )

                alertDialog.setResultIfNotShown(
                    coBrowseUI.fragment,
                    { _, bundle ->
                        when (BasicAlertDialogFragment.getResult(bundle).ordinal) {
                            // Only ordinal 1 stops the session. Every other result leaves it
                            // running.
                            1 ->
                                coBrowseUI.coBrowseHandler.apply { stopCoBrowse() }
                        }
                    },
                    "TAG_STOP_CO_BROWSE"
                )
            }
        }

        /**
         * On acceptance, the method looks up the active communication for the current smart-action
         * type and starts co-browse marked "agent"; if there is none, no session starts. In both
         * cases it then reports the status and clears the ongoing smart action.
         */
        private fun CoBrowseUI.finishCoBrowseAction(isCobrowse: Boolean) {
            if (isCobrowse) {
                coBrowseHandler.apply {
                    getActiveCommunication(SmartActionManager.communicationType)?.let {
                        startCoBrowse(activity, it, "agent")
                    }
                }
            }

            coBrowseHandler.apply {
                // For example, a declined request sends status "canceled" for "cobrowse", and an
                // accepted one sends "finished".
                val cobrowseStatus = if (isCobrowse) "finished" else "canceled"
                SmartActionHelper.sendInSessionStatus(apiManager, localRepository, "cobrowse", cobrowseStatus)
                // The clear runs after the status report, on acceptance and decline alike, so the
                // ongoing smart action is always cleared once the user answers.
                localRepository.clearOngoingSmartAction()
            }
        }

        /**
         * Reuses the provider's activation method and the activation strings, but under its own
         * tag, so this dialog and the user-permission dialog are tracked separately.
         */
        private fun showAgentInitiatedRequest(coBrowseUI: CoBrowseUI) {
            if (coBrowseUI.hasProviderMethod("showCoBrowseSessionActivationRequestDialog") && coBrowseUI.alertProvider != null) {
                coBrowseUI.alertProvider!!.showCoBrowseSessionActivationRequestDialog(
                    coBrowseUI.activity,
                    { alertDialog: DialogFragment ->
                        showUniqueNow(
                            alertDialog,
                            coBrowseUI.fragment.childFragmentManager,
                            "FRAGMENT_REQUEST_COBROWSE"
                        )
                    },
                    { isAcceptedCobrowse: Boolean ->
                        coBrowseUI.finishCoBrowseAction(isAcceptedCobrowse)
                    }
                )
            } else {
                val alertDialog = BasicAlertDialogFragment.newInstance(
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_title),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_message),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_button_allow),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_request_alert_button_deny)
                )

                alertDialog.setResultIfNotShown(
                    coBrowseUI.fragment,
                    { _, bundle ->
                        when (BasicAlertDialogFragment.getResult(bundle).ordinal) {
                            1 ->
                                coBrowseUI.finishCoBrowseAction(true)
                            2 ->
                                coBrowseUI.finishCoBrowseAction(false)
                        }
                    },
                    "FRAGMENT_REQUEST_COBROWSE"
                )
            }
        }

        /**
         * On confirmation, the method reads the current communication type, emits the
         * "cobrowseRequestedFromEndUser" event for Chat only, then starts co-browse marked
         * "end_user" if an active communication exists.
         */
        private fun showStartConfirmation(coBrowseUI: CoBrowseUI) {
            if (coBrowseUI.hasProviderMethod("showCoBrowseConfirmationDialog") && coBrowseUI.alertProvider != null) {
                coBrowseUI.alertProvider!!.showCoBrowseConfirmationDialog(
                    coBrowseUI.activity,
                    { alertDialog: DialogFragment ->
                        showUniqueNow(
                            alertDialog,
                            coBrowseUI.fragment.childFragmentManager,
                            "TAG_CONFIRM_CO_BROWSE_REQUEST"
                        )
                    },
                    { isCobrowseConfirmation: Boolean ->
                        if (isCobrowseConfirmation) {
                            coBrowseUI.coBrowseHandler.apply {
                                val communicationType = SmartActionManager.communicationType
                                // The event goes out before the session start, and only for Chat.
                                // Other communication types start without notifying the listener.
                                if (communicationType == CommunicationType.Chat) {
                                    SmartActionManager.smartActionListener?.onEvent(
                                        "cobrowseRequestedFromEndUser"
                                    )
                                }
                                getActiveCommunication(communicationType)?.let {
                                    startCoBrowse(coBrowseUI.activity, it, "end_user")
                                }
                            }
                        }
                    }
                )
            } else {
                val alertDialog = BasicAlertDialogFragment.newInstance(
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_initiate_alert_title),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_initiate_alert_message),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_initiate_alert_button_yes),
                    coBrowseUI.context.getString(co.lorbemex.android.R.string.ujet_cobrowse_session_initiate_alert_button_no)
                )

                alertDialog.setResultIfNotShown(
                    coBrowseUI.fragment,
                    { _, bundle ->
                        when (BasicAlertDialogFragment.getResult(bundle).ordinal) {
                            1 ->
                                coBrowseUI.coBrowseHandler.apply {
                                    val communicationType = SmartActionManager.communicationType
                                    if (communicationType == CommunicationType.Chat) {
                                        SmartActionManager.smartActionListener?.onEvent(
                                            "cobrowseRequestedFromEndUser"
                                        )
                                    }
                                    getActiveCommunication(communicationType)?.let {
                                        startCoBrowse(coBrowseUI.activity, it, "end_user")
                                    }
                                }
                        }
                    },
                    "TAG_CONFIRM_CO_BROWSE_REQUEST"
                )
            }
        }
    }
}
