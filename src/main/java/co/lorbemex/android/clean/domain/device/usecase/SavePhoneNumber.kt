package co.lorbemex.android.clean.domain.device.usecase

import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.device.DeviceRepository
import co.lorbemex.android.clean.entity.device.PhoneNumber

/**
 * Keeps the phone number the end user gave, for the next call.
 */
class SavePhoneNumber(private val deviceRepository: DeviceRepository) :
    UseCase<SavePhoneNumber.RequestValues, EmptyResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        deviceRepository.savePhoneNumber(requestValues.phoneNumber)
        useCaseCallback?.onSuccess(EmptyResponseValue())
    }

    class RequestValues(val phoneNumber: PhoneNumber) : UseCase.RequestValues
}
