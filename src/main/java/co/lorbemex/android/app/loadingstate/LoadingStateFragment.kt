package co.lorbemex.android.app.loadingstate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.R
import co.lorbemex.android.activity.UjetActivityContract
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.channel.ChannelRouter
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetMenuPath
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenu
import co.lorbemex.android.clean.presentation.email.EmailFragment
import co.lorbemex.android.clean.presentation.message.MessageFragment
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.common.util.PermissionUtil
import co.lorbemex.android.common.util.ServiceUtil
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.service.UjetCallService

/**
 * Shows progress while the menus load, then routes the menu's single channel (or its redirect)
 * through [LoadingStatePresenter]; the channels start through [ChannelRouter].
 */
internal class LoadingStateFragment @Keep constructor() : BaseFragment(), LoadingStateContract.View {

    private var presenter: LoadingStatePresenter? = null
    private var router: ChannelRouter? = null
    private var stateView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: return
        val menuRepository = Injection.provideMenuRepository(activity)
        val languageChooser = Injection.provideLanguageChooser(activity)
        val getCompany = GetCompany(Injection.provideCompanyRepository(activity))
        val getMenus = GetMenus(menuRepository, languageChooser)
        val getMenuPath = GetMenuPath(menuRepository, languageChooser)
        val getSelectedMenu = GetSelectedMenu(menuRepository)
        val deflectedEventManager = Injection.provideDeflectedEventManager(activity)
        router = ChannelRouter(
            this, activity, Configuration.getInstance(), ujetContext, Injection.provideLocalRepository(activity),
            Injection.provideUploadRepository(activity), getCompany, apiManager, Injection.provideUseCaseHandler(),
            getMenus, getMenuPath, getSelectedMenu, ChooseLanguage(languageChooser), deflectedEventManager
        ).apply {
            setDelegate(object : ChannelRouter.Delegate {
                override fun onResult(requestKey: String, result: Bundle) = Unit
                override fun onClose() = finish()
            })
        }
        presenter = LoadingStatePresenter(
            Configuration.getInstance(), Injection.provideLocalRepository(activity), apiManager, this, ujetContext,
            Injection.provideUseCaseHandler(), getCompany, getMenuPath, getMenus, getSelectedMenu, deflectedEventManager,
            arguments?.getBoolean("fetch_menu_details", false) ?: false
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_loading_state, container, false)
        stateView = view.findViewById(R.id.state)
        return view
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stateView = null
    }

    private fun show(fragment: BaseFragment, tag: String) = FragmentHelper.replaceFragmentClearingBackStack(this, fragment, tag)

    private fun showState(text: Int) {
        stateView?.setText(text)
    }

    override fun showEmptyMenu() = showState(R.string.ujet_menu_empty)

    override fun showError() {
        showState(R.string.ujet_common_error)
        Toast.makeText(requireContext(), R.string.ujet_common_error, Toast.LENGTH_LONG).show()
    }

    override fun finish() {
        activity?.finish()
    }

    override fun openUrl(url: String?) = openDeeplink(url)

    override fun openDeeplink(deeplink: String?) {
        if (deeplink.isNullOrEmpty()) return showError()
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)))
        } catch (e: ActivityNotFoundException) {
            return showError()
        }
        finish()
    }

    override fun showSmsRedirect(message: String?) =
        show(MessageFragment().apply { arguments = bundleOf("title" to null, "message" to message) }, "MessageFragment")

    override fun hasRecordingPermission(): Boolean = PermissionUtil.hasRecordingPermissions(context)

    override fun requestRecordingPermission() = PermissionUtil.requestRecordingPermissions(this, RECORDING_PERMISSION_CODE)

    override fun canProceed(): Boolean = context?.let { PermissionUtil.hasAudioPermission(it) } ?: false

    override fun showPermissionRequired() {
        Toast.makeText(requireContext(), R.string.ujet_error_ujet_audio_permission_denied_android, Toast.LENGTH_LONG).show()
        (activity as? UjetActivityContract.View)?.requestAudioPermission()
    }

    override fun isTwilioInitialized(): Boolean = ServiceUtil.isServiceRunning(requireContext(), UjetCallService::class.java)

    override fun startTwilioCall() {
        (activity as? UjetActivityContract.View)?.startCallService()
    }

    /**
     * The network carries a VoIP call when it is validated and not metered below the sensitivity
     * (a share of a good connection's bandwidth).
     */
    override fun shouldUseCallback(fallbackNumberSensitivity: Double): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        val bandwidth = capabilities.linkDownstreamBandwidthKbps
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            (bandwidth <= 0 || bandwidth >= GOOD_BANDWIDTH_KBPS * fallbackNumberSensitivity)
    }

    override fun showCallFallback() =
        show(PhoneNumberInputFragment.newInstance(null, true, null), "PhoneNumberInputFragment")

    override fun startChannel(channelType: ChannelType, menuId: Int) =
        show(PsaFragment.newInstance(channelType, menuId), "PSA Fragment")

    override fun showChat(menuId: Int) {
        router?.startChat(menuId)
    }

    override fun sendEmail(email: String, button: String?) {
        router?.sendEmail(email, button, null)
    }

    override fun sendEnhancedEmail(email: String, button: String?) =
        show(EmailFragment().apply { arguments = bundleOf("customer_email" to email, "deflected_from_call" to false) }, "EmailFragment")

    override fun canSendEmail(): Boolean =
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).resolveActivity(requireContext().packageManager) != null

    override fun showEmailDetails(email: String, menuPath: String?, button: String?) {
        router?.sendEmail(email, menuPath, null)
    }

    override fun showEmailUnavailable() {
        Toast.makeText(requireContext(), R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
    }

    override fun showScheduledCall(canSetBlock: Boolean, callbackTime: String?) {
        UjetScheduleTimePickerActivity.start(requireContext(), null)
        if (canSetBlock) finish()
    }

    override fun showExternalLink(actionText: String?, text: String?) =
        show(MessageFragment().apply { arguments = bundleOf("title" to actionText, "message" to text) }, "MessageFragment")

    override fun showPhoneCall(phoneNumber: String?, phoneSupported: Boolean, displayName: String?) =
        show(PhoneNumberInputFragment.newInstance(phoneNumber, phoneSupported, null), "PhoneNumberInputFragment")

    override fun showRoutedMenu(menuId: Int, reason: String?) = showState(R.string.ujet_common_loading)

    override fun showRecordingPermissionDialog() {
        if (!hasRecordingPermission()) requestRecordingPermission()
    }

    override fun trackEvent(event: String?) {
        Logger.info("Loading state event: %s", event)
    }

    override fun startMenuChannel(menuId: Int, reason: String?) {
        router?.startCall(menuId, reason)
    }

    private companion object {
        const val RECORDING_PERMISSION_CODE = 1004
        const val GOOD_BANDWIDTH_KBPS = 1000
    }
}
