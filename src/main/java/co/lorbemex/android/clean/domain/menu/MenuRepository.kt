package co.lorbemex.android.clean.domain.menu

import co.lorbemex.android.clean.domain.LoadDataCallback

interface MenuRepository {
    fun getLocalMenus(accountKey: String?, target: String?, callback: LoadDataCallback<*>)
    fun getMenus(accountKey: String?, target: String?, callback: LoadDataCallback<*>)
    fun invalidateCache()
    fun getMenu(menuId: Int, accountKey: String?, target: String?, callback: LoadDataCallback<*>)
    fun getSelectedMenu(accountKey: String?, target: String?, callback: LoadDataCallback<*>)
    fun setSelectedMenuId(menuId: Int, target: String?)
    fun getSelectedMenuId(target: String?, callback: LoadDataCallback<*>)
}
