package co.lorbemex.android.app.channel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.executeImmediate
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetMenuPath
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenu
import co.lorbemex.android.clean.domain.menu.usecase.SaveSelectedMenu
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.channel.Channel
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * The channels of a leaf menu (the menu of the "menu_id" argument, else the one the menu key
 * opens); the chosen channel, or the menu's redirect, goes to [ChannelRouter].
 */
internal class ChannelFragment @Keep constructor() : BaseFragment() {

    private var router: ChannelRouter? = null
    private var listView: ListView? = null
    private var menu: Menu? = null
    private var company: Company? = null
    private var channels: List<Channel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: return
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
                override fun onClose() {
                    activity.finish()
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_channel, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle, view)
        listView = view.findViewById<ListView>(R.id.channel_list)?.apply {
            setOnItemClickListener { _, _, position, _ ->
                menu?.let { router?.onChannelSelected(it, channels[position], company) }
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        val context = context ?: return
        val useCaseHandler = Injection.provideUseCaseHandler()
        useCaseHandler.executeImmediate(GetCompany(Injection.provideCompanyRepository(context)), GetCompany.RequestValues(false)) {
            company = it.company
        }
        val menuId = arguments?.getInt("menu_id", 0) ?: 0
        val getMenus = GetMenus(Injection.provideMenuRepository(context), Injection.provideLanguageChooser(context))
        useCaseHandler.executeImmediate(getMenus, GetMenus.RequestValues(false, ujetContext.menuKey, false)) { response ->
            if (!isActive()) return@executeImmediate
            val menu = (if (menuId == 0) response.menus.firstOrNull() else MenuFragment.find(response.menus, menuId))
                ?: return@executeImmediate
            this.menu = menu
            // The menu the end user chose is the one the channels' screens (time slots, calls) are for.
            useCaseHandler.executeImmediate(SaveSelectedMenu(Injection.provideMenuRepository(context)),
                SaveSelectedMenu.RequestValues(menu.id, ujetContext.menuKey))
            val redirect = menu.redirect
            if (redirect != null) {
                router?.handleRedirection(menu, redirect)
                return@executeImmediate
            }
            channels = menu.getChannels().forCompany(company).filter { it.isEnabled() && it.isAvailable() }
            listView?.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, channels.map { label(it) })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
    }

    private fun label(channel: Channel): String = getString(
        when (channel.type) {
            "chat" -> R.string.ujet_channel_chat
            "voice_call" -> R.string.ujet_channel_voice_call
            "pstn_call" -> R.string.ujet_channel_pstn_call
            "email" -> R.string.ujet_channel_email
            "scheduled_call" -> R.string.ujet_channel_scheduled_call
            "voicemail" -> R.string.ujet_channel_voicemail
            else -> R.string.ujet_channel_external_deflection_links
        }
    )
}
