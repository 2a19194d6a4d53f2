/*
 * Fetches menus over the network through the API client and reports them to a LoadDataCallback. In
 * getMenus, a status of 200 becomes a MenuRoot that holds the menu array plus a direct-access flag
 * read from a response header, while any other status or a transport failure reports data not
 * available. The save, clear, status and selection methods have empty bodies, and the version and
 * selection reads return 0 for any input.
 */
package co.lorbemex.android.clean.data.menu.source

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpHeaders
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.clean.data.ApiClient
import co.lorbemex.android.clean.data.menu.MenuDataSource
import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuRoot
import java.lang.ref.WeakReference

/**
 * Implementation of [MenuDataSource] for Remote data
 */
class MenuRemoteDataSource(apiManager: ApiManager) : MenuDataSource {

    /**
     * The manager is used directly as the client, so ApiManager must be an ApiClient.
     */
    val apiClient: ApiClient = apiManager

    fun getMenuVersion(menuId: String): Int = 0

    override fun getMenus(language: String?, key: String?,
                          callback: LoadDataCallback<MenuRoot>) {
        apiClient.getMenus(language, key, object: ApiCallback<Array<Menu>> {
            override fun onFailure(request: HttpRequest, throwable: Throwable) {
                callback.onDataNotAvailable()
            }

            override fun onResponse(request: HttpRequest, response: ApiResponse<Array<Menu>>) {
                // Only 200 counts as success; another 2xx code such as 204 also goes to
                // onDataNotAvailable.
                if(response.code == 200) {
                    val menu = response.body as Array<Menu>
                    // Missing headers are replaced by an empty set, so the lookup below yields
                    // null and the flag falls back to false.
                    val headers: HttpHeaders = response.headers ?: HttpHeaders()
                    // The header is parsed with toBoolean, so only "true" in any letter case gives
                    // true; for example "yes" or "1" gives false.
                    val isDirectAccess = headers.get("Ujet-Direct-Access")
                            ?.toBoolean() ?: false
                    callback.onDataLoaded(MenuRoot(menu, isDirectAccess))
                } else {
                    callback.onDataNotAvailable()
                }
            }
        })
    }

    override fun saveMenu(menuId: String?, root: MenuRoot, language: String?) {
    }

    fun clearMenu(menuId: String) {
    }

    fun updateMenuStatus(status: Int, menuId: String) {
    }

    /**
     * The selection is kept on the device only.
     */
    override fun getSelectedMenuId(key: String?): Int = 0

    override fun setSelectedMenuId(menuId: Int, key: String?) {
    }

    override fun clearSelectedMenuId(key: String?) {
    }

    companion object {

        /**
         * A WeakReference does not keep the instance from being garbage collected, so readers must
         * handle a cleared reference as well as null.
         */
        var instanceRef: WeakReference<MenuRemoteDataSource>? = null
    }
}
