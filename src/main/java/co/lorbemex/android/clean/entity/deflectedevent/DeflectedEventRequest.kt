package co.lorbemex.android.clean.entity.deflectedevent

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The body that reports a [DeflectedEventData].
 */
class DeflectedEventRequest private constructor(@SerializedName("deflected_event") val event: DeflectedEventData) {
    companion object {
        @JvmStatic
        fun create(event: DeflectedEventData) = DeflectedEventRequest(event)
    }
}
