package co.lorbemex.android.clean.entity.deflectedevent

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * Something the end user was deflected to instead of a chat or call (a web page, e-mail, voicemail, after-hours
 * notice ...), reported for the company.
 */
class DeflectedEventData private constructor(
    @SerializedName("company_token") var companyToken: String?,
    @SerializedName("company_id") var companyId: Int,
    @SerializedName("event_type") val eventType: String?,
    @SerializedName("event_value") val eventValue: String?
) {
    @SerializedName("extra")
    var extra: String? = null

    @SerializedName("after_hours")
    var afterHours: Boolean? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("media_resolution")
    var mediaResolution: String? = null

    companion object {
        @JvmStatic
        fun createEvent(token: String?, companyId: Int, eventType: String?, eventValue: String?) =
            DeflectedEventData(token, companyId, eventType, eventValue)

        @JvmStatic
        fun createBasicEvent(token: String?, companyId: Int, eventType: String?, eventValue: String?) =
            createEvent(token, companyId, eventType, eventValue)

        @JvmStatic
        fun createTypedEvent(token: String?, companyId: Int, eventType: Int, eventValue: String?) =
            createEvent(token, companyId, eventType.toString(), eventValue)

        /** The HTTP code an operation ended with, as the event type. */
        @JvmStatic
        fun createCodeEvent(token: String?, companyId: Int, responseCode: Int, eventValue: String?) =
            createEvent(token, companyId, "code_$responseCode", eventValue)

        @JvmStatic
        fun createHoursEvent(token: String?, companyId: Int, eventType: String?, operatingHours: String?) =
            createEvent(token, companyId, eventType, operatingHours)

        @JvmStatic
        fun createAfterHoursEvent(token: String?, companyId: Int, eventType: String?, eventValue: String?, afterHours: Boolean) =
            createEvent(token, companyId, eventType, eventValue).also { it.afterHours = afterHours }

        @JvmStatic
        fun createCallbackEvent(token: String?, companyId: Int, eventType: String?, eventValue: String?) =
            createEvent(token, companyId, eventType, eventValue)

        @JvmStatic
        fun createRedirectionEvent(companyId: Int, token: String?, viewResolution: String?, mediaResolution: String?) =
            createEvent(token, companyId, "manual_redirection", viewResolution).also { it.mediaResolution = mediaResolution }

        /** The end user was deflected to e-mail ([deflectionType] names how). */
        @JvmStatic
        fun createDeflectionEvent(token: String?, deflectionType: String?, email: String?, companyId: Int) =
            createEvent(token, companyId, "email", deflectionType).also { it.email = email }

        @JvmStatic
        fun createEmailEvent(token: String?, companyId: Int, email: String?, deflectionType: String?, afterHours: Boolean) =
            createDeflectionEvent(token, deflectionType, email, companyId).also { it.afterHours = afterHours }

        @JvmStatic
        fun createEventWithExtra(token: String?, companyId: Int, eventType: String?, eventValue: String?, extra: String?) =
            createEvent(token, companyId, eventType, eventValue).also { it.extra = extra }
    }
}
