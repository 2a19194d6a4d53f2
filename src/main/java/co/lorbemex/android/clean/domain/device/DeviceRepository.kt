package co.lorbemex.android.clean.domain.device

import co.lorbemex.android.clean.entity.device.PhoneNumber

interface DeviceRepository {
    /**
     * The languages the library's texts exist in.
     */
    fun getLanguageCodes(): Array<String>
    fun getPhoneNumber(): PhoneNumber?
    fun savePhoneNumber(number: PhoneNumber)
}
