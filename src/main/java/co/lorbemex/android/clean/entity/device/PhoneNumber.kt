package co.lorbemex.android.clean.entity.device

import co.lorbemex.android.commons.libs.uson.SerializedName

class PhoneNumber(
    @SerializedName("number")
    val number: String? = null,

    /** The region the number was given in, e.g. "US". */
    @SerializedName("region_code")
    val regionCode: String? = null
) {
    fun isValid(): Boolean = !number.isNullOrBlank()
}
