package co.lorbemex.android.push.generic

/**
 * A push that is not about a running communication: a call to connect, or a test.
 */
sealed interface GenericPushEvent

/** The in-app IVR call [callId] is connected. */
data class ConnectIVRCall(val callId: Int) : GenericPushEvent

/** A scheduled or incoming call [callId] is ringing. */
data class ConnectIncomingCall(val callId: Int) : GenericPushEvent

object TestNotification : GenericPushEvent
