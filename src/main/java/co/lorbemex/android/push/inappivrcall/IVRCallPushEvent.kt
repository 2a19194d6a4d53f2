package co.lorbemex.android.push.inappivrcall

import co.lorbemex.android.service.call.push.CallPushEvent

/**
 * The in-app IVR call takes the call pushes of the voice call (service/call/push).
 */
typealias IVRCallPushEvent = CallPushEvent
