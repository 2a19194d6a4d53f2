package co.lorbemex.android.clean.entity.enduser

import co.lorbemex.android.commons.libs.uson.SerializedName

class EndUser(
    @SerializedName("name") val name: String? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("phone") val phone: String? = null
)
