package co.lorbemex.android.clean.presentation.psa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.R
import co.lorbemex.android.app.channel.ChannelRouter
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.app.loadingstate.ChannelType
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetMenuPath
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenu
import co.lorbemex.android.common.util.PsaUtil
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.routers.PsaRouter
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Pre-session smart actions: before the channel starts, the end user may do the actions the menu
 * enables (a photo, a text ...); Continue then opens the channel with them.
 */
internal class PsaFragment @Keep constructor() : BaseFragment() {

    private var router: ChannelRouter? = null
    private var presenter: PsaPresenter? = null
    private var listView: ListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: return
        val arguments = arguments ?: Bundle()
        val channelType = arguments.getString("psa_channel_type") ?: ChannelType.ChannelNone.name
        val enabled = PsaUtil.getEnabledSmartActions(activity).map { it.name }.toSet()
        PsaUtil.savePsaConfig(
            activity, channelType, arguments.getInt("menu_id", Int.MIN_VALUE), null,
            arguments.getString("psa_deflection_type"), arguments.getString("psa_email"),
            arguments.getString("psa_email_title"), false, enabled
        )
        Injection.provideLocalRepository(activity).setOngoingPsa(true)
        presenter = PsaPresenter(this).also { SmartActionManager.smartActionResultCallback = it }
        val menuRepository = Injection.provideMenuRepository(activity)
        val languageChooser = Injection.provideLanguageChooser(activity)
        router = ChannelRouter(
            this, activity, Configuration.getInstance(), ujetContext, Injection.provideLocalRepository(activity),
            Injection.provideUploadRepository(activity), GetCompany(Injection.provideCompanyRepository(activity)),
            apiManager, Injection.provideUseCaseHandler(), GetMenus(menuRepository, languageChooser),
            GetMenuPath(menuRepository, languageChooser), GetSelectedMenu(menuRepository), ChooseLanguage(languageChooser),
            Injection.provideDeflectedEventManager(activity)
        ).apply {
            setDelegate(object : ChannelRouter.Delegate {
                override fun onResult(requestKey: String, result: Bundle) = Unit
                override fun onClose() = close(false)
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_psa, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle, view)
        listView = view.findViewById<ListView>(R.id.psa_actions)?.apply {
            setOnItemClickListener { _, _, position, _ ->
                val type = PsaUtil.getEnabledSmartActions(context)[position]
                SmartActionManager.startSmartAction(context, type, communicationType())
            }
        }
        view.findViewById<FancyButton>(R.id.next_button)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener {
                val router = router ?: return@setOnClickListener
                PsaRouter.resumePsaChannel(
                    router, requireContext(), arguments?.getString("psa_email") != null,
                    requireContext().packageName + ".ujet.fileprovider"
                )
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        showActions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
    }

    fun showActions() {
        val context = context ?: return
        val completed = presenter?.completed.orEmpty()
        listView?.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
            PsaUtil.getEnabledSmartActions(context).map { type ->
                (SmartActionManager.getPsaLabel(type) ?: type.name) + if (type in completed) " ✓" else ""
            })
    }

    /**
     * Leaves the pre-session actions; [sent] tells that they went with the channel, else they are
     * dropped.
     */
    fun close(sent: Boolean) {
        val context = context ?: return
        if (!sent) {
            PsaUtil.clearPreferences(context)
            Injection.provideLocalRepository(context).setOngoingPsa(false)
            SmartActionManager.resetPendingPsa()
        }
        if (SmartActionManager.smartActionResultCallback === presenter) SmartActionManager.smartActionResultCallback = null
        if (parentFragmentManager.backStackEntryCount > 1) parentFragmentManager.popBackStack() else activity?.finish()
    }

    private fun communicationType(): CommunicationType =
        if (arguments?.getString("psa_channel_type") == ChannelType.ChannelCall.name) CommunicationType.Call else CommunicationType.Chat

    companion object {
        @JvmStatic
        fun newInstance(channelType: ChannelType, menuId: Int) = PsaFragment().apply {
            arguments = bundleOf("psa_channel_type" to channelType.name, "menu_id" to menuId)
        }
    }
}
