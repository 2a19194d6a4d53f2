package co.lorbemex.android.clean.domain.deflectedevent.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.deflectedevent.DeflectedEventRepository
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventRequest

/**
 * Reports a deflection to the server.
 */
class SendDeflectedEvent(private val repository: DeflectedEventRepository) :
    UseCase<SendDeflectedEvent.RequestValues, SendDeflectedEvent.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        repository.sendDeflectedEvent(requestValues.request, object : LoadDataCallback<String> {
            override fun onDataLoaded(data: String) {
                useCaseCallback?.onSuccess(ResponseValue(data))
            }

            override fun onDataNotAvailable() {
                useCaseCallback?.onError()
            }
        })
    }

    class RequestValues(val request: DeflectedEventRequest) : UseCase.RequestValues

    class ResponseValue(val response: String) : UseCase.ResponseValue
}
