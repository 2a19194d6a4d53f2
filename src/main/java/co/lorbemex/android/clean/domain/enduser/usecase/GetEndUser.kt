package co.lorbemex.android.clean.domain.enduser.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.enduser.EndUserRepository
import co.lorbemex.android.clean.entity.enduser.EndUser

/**
 * The end user as the device keeps them.
 */
class GetEndUser(private val endUserRepository: EndUserRepository) :
    UseCase<GetEndUser.RequestValues, GetEndUser.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        endUserRepository.getEndUser(object : LoadDataCallback<EndUser> {
            override fun onDataLoaded(data: EndUser) {
                useCaseCallback?.onSuccess(ResponseValue(data))
            }

            override fun onDataNotAvailable() {
                useCaseCallback?.onError()
            }
        })
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValue(val endUser: EndUser) : UseCase.ResponseValue
}
