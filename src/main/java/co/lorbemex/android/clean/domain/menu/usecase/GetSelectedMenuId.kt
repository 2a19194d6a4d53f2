package co.lorbemex.android.clean.domain.menu.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.menu.MenuRepository

/**
 * The menu the user chose last under the direct-access key [RequestValues.menuKey].
 */
class GetSelectedMenuId(private val menuRepository: MenuRepository) :
    UseCase<GetSelectedMenuId.RequestValues, GetSelectedMenuId.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        menuRepository.getSelectedMenuId(requestValues.menuKey, object : LoadDataCallback<Int> {
            override fun onDataLoaded(data: Int) {
                useCaseCallback?.onSuccess(ResponseValue(data))
            }

            override fun onDataNotAvailable() {
                useCaseCallback?.onError()
            }
        })
    }

    class RequestValues(val menuKey: String?) : UseCase.RequestValues

    class ResponseValue(@JvmField val menuId: Int) : UseCase.ResponseValue
}
