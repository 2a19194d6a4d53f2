package co.lorbemex.android.clean.domain.menu.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.language.LanguageChooser
import co.lorbemex.android.clean.domain.menu.MenuRepository
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuRoot

/**
 * The names of the menus from the root down to menu [RequestValues.menuId], e.g. "Cards > Lost card".
 */
class GetMenuPath(private val menuRepository: MenuRepository, private val languageChooser: LanguageChooser) :
    UseCase<GetMenuPath.RequestValues, GetMenuPath.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        languageChooser.start { language ->
            menuRepository.getMenus(language, requestValues.menuKey, object : LoadDataCallback<MenuRoot> {
                override fun onDataLoaded(data: MenuRoot) {
                    val path = pathTo(data.menus, requestValues.menuId)
                    if (path != null) useCaseCallback?.onSuccess(ResponseValue(path.joinToString(" > ") { it.name ?: "" }))
                    else useCaseCallback?.onError()
                }

                override fun onDataNotAvailable() {
                    useCaseCallback?.onError()
                }
            })
        }
    }

    private fun pathTo(menus: Array<Menu>?, menuId: Int): List<Menu>? {
        for (menu in menus ?: return null) {
            if (menu.id == menuId) return listOf(menu)
            pathTo(menu.children, menuId)?.let { return listOf(menu) + it }
        }
        return null
    }

    class RequestValues(val menuId: Int, val menuKey: String?) : UseCase.RequestValues

    class ResponseValue(val path: String) : UseCase.ResponseValue
}
