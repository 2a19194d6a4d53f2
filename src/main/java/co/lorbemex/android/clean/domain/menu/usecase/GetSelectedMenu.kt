package co.lorbemex.android.clean.domain.menu.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.menu.MenuRepository
import co.lorbemex.android.clean.entity.menu.Menu

/**
 * The menu the user chose last under the direct-access key [RequestValues.menuKey].
 */
class GetSelectedMenu(private val menuRepository: MenuRepository) :
    UseCase<GetSelectedMenu.RequestValues, GetSelectedMenu.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        menuRepository.getSelectedMenu(null, requestValues.menuKey, object : LoadDataCallback<Menu> {
            override fun onDataLoaded(data: Menu) {
                useCaseCallback?.onSuccess(ResponseValue(data))
            }

            override fun onDataNotAvailable() {
                useCaseCallback?.onError()
            }
        })
    }

    class RequestValues(val menuKey: String?) : UseCase.RequestValues

    class ResponseValue(val menu: Menu?) : UseCase.ResponseValue
}
