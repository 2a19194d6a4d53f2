package co.lorbemex.android.clean.entity.company

import co.lorbemex.android.commons.libs.uson.SerializedName

class Language {
    @SerializedName("code")
    val code: String = ""

    @SerializedName("name")
    val name: String? = null
}
