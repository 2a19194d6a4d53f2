package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.libs.uson.SerializedName

class TaskVaChatMessage {
    @SerializedName("id")
    val id: Int? = null
}
