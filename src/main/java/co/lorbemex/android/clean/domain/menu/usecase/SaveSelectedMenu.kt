package co.lorbemex.android.clean.domain.menu.usecase

import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.menu.MenuRepository

/**
 * Remembers the menu the user chose, under the direct-access key it was chosen with.
 */
class SaveSelectedMenu(private val menuRepository: MenuRepository) :
    UseCase<SaveSelectedMenu.RequestValues, EmptyResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        menuRepository.setSelectedMenuId(requestValues.menuId, requestValues.target)
        useCaseCallback?.onSuccess(EmptyResponseValue())
    }

    class RequestValues(val menuId: Int, val target: String?) : UseCase.RequestValues
}
