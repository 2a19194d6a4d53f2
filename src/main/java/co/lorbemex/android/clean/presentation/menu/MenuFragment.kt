package co.lorbemex.android.clean.presentation.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.R
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.channel.ChannelFragment
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.clean.domain.executeImmediate
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * One level of the menu tree: the root menus (menu id 0) or a menu's children. A menu with
 * children opens its level; a leaf opens its channels.
 */
internal class MenuFragment @Keep constructor() : BaseFragment() {

    private var listView: ListView? = null
    private var menus: List<Menu> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_menu, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle, view)
        view.findViewById<TextView>(R.id.title_view)?.let { UjetViewStyler.stylePrimaryText(ujetStyle, it) }
        listView = view.findViewById<ListView>(R.id.menu_list)?.apply {
            setOnItemClickListener { _, _, position, _ -> onMenuSelected(menus[position]) }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        val context = context ?: return
        val menuId = arguments?.getInt("menu_id", 0) ?: 0
        val getMenus = GetMenus(Injection.provideMenuRepository(context), Injection.provideLanguageChooser(context))
        Injection.provideUseCaseHandler().executeImmediate(getMenus, GetMenus.RequestValues(false, ujetContext.menuKey, false)) {
            if (!isActive()) return@executeImmediate
            menus = if (menuId == 0) it.menus else find(it.menus, menuId)?.children?.toList().orEmpty()
            listView?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, menus.map { menu -> menu.name })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listView = null
    }

    private fun onMenuSelected(menu: Menu) {
        val next = if (menu.isLeafMenu()) {
            ChannelFragment().apply { arguments = bundleOf("menu_id" to menu.id, "fetch_menu_details" to true) }
        } else {
            MenuFragment().apply { arguments = bundleOf("menu_id" to menu.id) }
        }
        FragmentHelper.pushFragment(this, next, if (next is MenuFragment) getTag(menu.id) else "ChannelFragment")
    }

    companion object {
        @JvmStatic
        fun getTag(menuId: Int): String = "MenuFragment$menuId"

        /**
         * The menu of [menuId] anywhere in the tree under [menus].
         */
        @JvmStatic
        fun find(menus: List<Menu>, menuId: Int): Menu? {
            for (menu in menus) {
                if (menu.id == menuId) return menu
                find(menu.children?.toList().orEmpty(), menuId)?.let { return it }
            }
            return null
        }
    }
}
