package co.lorbemex.android.clean.entity.menu

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Where a menu sends the end user instead of its channels: a web page, a deep link, a message, a phone
 * number, a voicemail, or (temporarily) another menu's call.
 */
class MenuContactOption {
    @SerializedName("type")
    val type: String? = null

    @SerializedName("data")
    val data: String? = null

    fun isUrl(): Boolean = type == "url"

    fun isDeeplink(): Boolean = type == "deeplink"

    fun isMessage(): Boolean = type == "message"

    fun isPhone(): Boolean = type == "phone"

    fun isVoiceMail(): Boolean = type == "voicemail"

    fun isTemporary(): Boolean = type == "temporary_redirection"
}
