package co.lorbemex.android.data.constant

/**
 * What the phone number screen creates: an in-app IVR call or a scheduled call.
 */
enum class CallCreateType {
    InAppIvrCall,
    ScheduledCall
}
