package co.lorbemex.android.clean.entity.company

import co.lorbemex.android.commons.libs.uson.SerializedName

class Company {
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

    fun isPhoneInputAllowed(): Boolean = phoneInputAllowed

    fun isEmailEnhancementEnabled(): Boolean = emailEnhancementEnabled

    class Setting {
        @SerializedName("enabled")
        val isEnabled: Boolean = false

        @SerializedName("url")
        val url: String? = null
    }
}
