/*
 * Reads the device's phone number synchronously from the device repository and reports it as a
 * success only when it is present and valid.
 */
package co.lorbemex.android.clean.domain.device.usecase;

import co.lorbemex.android.clean.data.device.DeviceRepositoryImpl;
import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.device.DeviceRepository;
import co.lorbemex.android.clean.entity.device.PhoneNumber;

public class GetPhoneNumber extends UseCase<GetPhoneNumber.RequestValues, GetPhoneNumber.ResponseValue> {

    public final DeviceRepository deviceRepository;

    public GetPhoneNumber(DeviceRepositoryImpl deviceRepository) {
        this.deviceRepository = deviceRepository;
    }

    @Override
    public final void execute(RequestValues values) {
        PhoneNumber phoneNumber = deviceRepository.getPhoneNumber();
        // A null number and a number whose isValid() is false both end in onError, with nothing
        // passed along.
        if (phoneNumber != null && phoneNumber.isValid()) {
            useCaseCallback.onSuccess(new ResponseValue(phoneNumber));
        } else {
            useCaseCallback.onError();
        }
    }

    /**
     * Carries no input, so any new empty instance serves a call.
     */
    public static final class RequestValues implements UseCase.RequestValues {

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        public final PhoneNumber phoneNumber;

        public ResponseValue(PhoneNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
