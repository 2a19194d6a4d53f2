package co.lorbemex.android.clean.domain.menu.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.language.LanguageChooser
import co.lorbemex.android.clean.domain.menu.MenuRepository
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.entity.menu.MenuRoot

/**
 * The menus in the session's language (chosen first), for the direct-access key if one is given.
 */
class GetMenus(private val menuRepository: MenuRepository, private val languageChooser: LanguageChooser) :
    UseCase<GetMenus.RequestValues, GetMenus.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        if (requestValues.forceUpdate) menuRepository.invalidateCache()
        languageChooser.start { language ->
            val callback = object : LoadDataCallback<MenuRoot> {
                override fun onDataLoaded(data: MenuRoot) {
                    useCaseCallback?.onSuccess(ResponseValue(true, data.menus.toList(), requestValues.cached))
                }

                override fun onDataNotAvailable() {
                    useCaseCallback?.onError()
                }
            }
            if (requestValues.cached) menuRepository.getLocalMenus(language, requestValues.menuKey, callback)
            else menuRepository.getMenus(language, requestValues.menuKey, callback)
        }
    }

    /**
     * @param cached answer only from the menus saved on the device.
     */
    class RequestValues(val forceUpdate: Boolean, val menuKey: String?, val cached: Boolean) : UseCase.RequestValues

    class ResponseValue(val success: Boolean, val menus: List<Menu>, val cached: Boolean) : UseCase.ResponseValue
}
