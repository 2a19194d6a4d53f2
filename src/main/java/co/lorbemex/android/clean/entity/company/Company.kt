package co.lorbemex.android.clean.entity.company

import co.lorbemex.android.commons.libs.uson.SerializedName

class Company {
    @SerializedName("id")
    val id: Int = 0

    /** What the company's deflected events are reported with. */
    @SerializedName("token")
    val token: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("languages")
    val languages: Array<Language> = emptyArray()

    @SerializedName("web_page")
    val webPage: Setting? = null

    @SerializedName("faq")
    val faqSetting: Setting? = null

    @SerializedName("support_phone")
    val supportPhone: String? = null

    @SerializedName("phone_input_allowed")
    private val phoneInputAllowed: Boolean = false

    @SerializedName("email_enhancement_enabled")
    private val emailEnhancementEnabled: Boolean = false

    /** A voice call that cannot be made over the network falls back to a phone call. */
    @SerializedName("voice_call_fallback_enabled")
    val isVoicecallFallbackEnabled: Boolean = false

    /** How weak the network may get (0 to 1) before the fall back; the host app's setting when absent. */
    @SerializedName("fallback_number_sensitivity")
    val fallbackNumberSensitivity: Double? = null

    @SerializedName("phone_supported")
    val isPhoneSupported: Boolean = false

    fun isPhoneInputAllowed(): Boolean = phoneInputAllowed

    fun isEmailEnhancementEnabled(): Boolean = emailEnhancementEnabled

    class Setting {
        @SerializedName("enabled")
        val isEnabled: Boolean = false

        @SerializedName("url")
        val url: String? = null
    }
}
