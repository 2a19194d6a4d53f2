package co.lorbemex.android.clean.entity.device

import co.lorbemex.android.commons.libs.uson.SerializedName

class PhoneNumber {
    @SerializedName("number")
    val number: String? = null

    fun isValid(): Boolean = !number.isNullOrBlank()
}
