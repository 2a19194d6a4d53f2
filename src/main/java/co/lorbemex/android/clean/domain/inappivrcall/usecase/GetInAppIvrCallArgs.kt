package co.lorbemex.android.clean.domain.inappivrcall.usecase

import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.inappivrcall.InAppIvrCallRepository
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs

class GetInAppIvrCallArgs(private val repository: InAppIvrCallRepository) :
    UseCase<GetInAppIvrCallArgs.RequestValues, GetInAppIvrCallArgs.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        // Null when no call was saved.
        useCaseCallback?.onSuccess(ResponseValue(repository.getInAppIvrCallArgs()))
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValue(val callArgs: InAppIvrCallArgs?) : UseCase.ResponseValue
}
