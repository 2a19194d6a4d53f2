package co.lorbemex.android.clean.domain.inappivrcall.usecase

import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.inappivrcall.InAppIvrCallRepository
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs

class SaveInAppIvrCallArgs(private val repository: InAppIvrCallRepository) :
    UseCase<SaveInAppIvrCallArgs.RequestValues, EmptyResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        repository.saveInAppIvrCallArgs(requestValues.callArgs)
        useCaseCallback?.onSuccess(EmptyResponseValue())
    }

    class RequestValues(val callArgs: InAppIvrCallArgs) : UseCase.RequestValues
}
