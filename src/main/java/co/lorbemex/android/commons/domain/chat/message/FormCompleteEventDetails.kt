package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A class that contains details reported when a form is completed
 */
data class FormCompleteEventDetails(
    @SerializedName("error_code")
    val errorCode: String? = null,

    @SerializedName("message")
    val message: String? = null
)
