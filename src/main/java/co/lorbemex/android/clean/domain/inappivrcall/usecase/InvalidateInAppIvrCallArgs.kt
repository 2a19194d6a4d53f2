package co.lorbemex.android.clean.domain.inappivrcall.usecase

import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.inappivrcall.InAppIvrCallRepository

class InvalidateInAppIvrCallArgs(private val repository: InAppIvrCallRepository) :
    UseCase<InvalidateInAppIvrCallArgs.RequestValues, EmptyResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        repository.clearInAppIvrCallArgs()
        useCaseCallback?.onSuccess(EmptyResponseValue())
    }

    class RequestValues : UseCase.RequestValues
}
