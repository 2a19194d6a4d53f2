package co.lorbemex.android.clean.data.menu

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.menu.MenuRoot

/**
 * Menus by language; [key] is the direct-access key a session started with, null for the whole
 * tree.
 */
interface MenuDataSource {
    fun getMenus(language: String?, key: String?, callback: LoadDataCallback<MenuRoot>)
    fun saveMenu(language: String?, root: MenuRoot, key: String?)
    fun getSelectedMenuId(key: String?): Int
    fun setSelectedMenuId(menuId: Int, key: String?)
    fun clearSelectedMenuId(key: String?)
}
