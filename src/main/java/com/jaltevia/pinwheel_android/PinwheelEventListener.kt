package com.jaltevia.pinwheel_android

import com.jaltevia.pinwheel_android.model.PinwheelError
import com.jaltevia.pinwheel_android.model.PinwheelEventPayload
import com.jaltevia.pinwheel_android.model.PinwheelEventType
import com.jaltevia.pinwheel_android.model.PinwheelLoginAttemptPayload
import com.jaltevia.pinwheel_android.model.PinwheelLoginPayload
import com.jaltevia.pinwheel_android.model.PinwheelResult

/**
 * Client app can provide a callback object implementing [PinwheelEventListener] in order to listen
 * to Pinwheel event callbacks.
 */
interface PinwheelEventListener {
    /**
     * The Pinwheel event callback obtaining the event name & payload.
     *
     * @param eventName Event name
     * @param payload A [PinwheelEventPayload] object or null
     */
    fun onEvent(eventName: PinwheelEventType, payload: PinwheelEventPayload?) {}

    /**
     * The Pinwheel login callback.
     *
     * @param result A [PinwheelLoginPayload] object
     */
    fun onLogin(result: PinwheelLoginPayload) {}

    /**
     * The Pinwheel login attempt callback.
     *
     * @param result A [PinwheelLoginAttemptPayload] object
     */
    fun onLoginAttempt(result: PinwheelLoginAttemptPayload) {}

    /**
     * The Pinwheel success callback.
     *
     * @param result A [PinwheelResult] object
     */
    fun onSuccess(result: PinwheelResult) {}

    /**
     * The Pinwheel error callback.
     *
     * @param error A [PinwheelError] object
     */
    fun onError(error: PinwheelError) {}

    /**
     * The Pinwheel exit callback.
     *
     * @param error A [PinwheelError] object or null
     */
    fun onExit(error: PinwheelError?) {}
}
