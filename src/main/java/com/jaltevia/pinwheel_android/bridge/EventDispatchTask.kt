/*
 * Turns one parsed bridge message of type PINWHEEL_EVENT into calls on the host app's
 * PinwheelEventListener. JsBridge builds the task from the message, its type and its eventName,
 * then hands it to HomerUtils.runOnWebView. When it runs, invoke picks the payload class by
 * eventName, decodes the payload with the bridge's shared Gson and reports the result. Every
 * recognised event goes to onEvent, and five of them also reach a dedicated callback right after
 * it. Messages of other types, unknown event names and a missing listener all end with no call.
 */
package com.jaltevia.pinwheel_android.bridge

import com.google.gson.JsonObject
import com.jaltevia.pinwheel_android.model.PinwheelBillSwitchEventPayload
import com.jaltevia.pinwheel_android.model.PinwheelDDFormCreatePayload
import com.jaltevia.pinwheel_android.model.PinwheelError
import com.jaltevia.pinwheel_android.model.PinwheelEventType
import com.jaltevia.pinwheel_android.model.PinwheelExternalAccountConnectedPayload
import com.jaltevia.pinwheel_android.model.PinwheelInputAllocationPayload
import com.jaltevia.pinwheel_android.model.PinwheelLoginAttemptPayload
import com.jaltevia.pinwheel_android.model.PinwheelLoginPayload
import com.jaltevia.pinwheel_android.model.PinwheelOtherEventPayload
import com.jaltevia.pinwheel_android.model.PinwheelResult
import com.jaltevia.pinwheel_android.model.PinwheelScreenTransitionPayload
import com.jaltevia.pinwheel_android.model.PinwheelSelectedEmployerPayload
import com.jaltevia.pinwheel_android.model.PinwheelSelectedPlatformPayload

/**
 * Implements () -> Unit so it can be passed wherever a no-argument callback is taken. Everything
 * it reads is fixed at construction, so running it twice repeats the same calls.
 */
internal class EventDispatchTask(
    private val message: JsonObject,
    private val bridge: JsBridge,
    private val type: String,
    private val eventName: String?
) : () -> Unit {
    override fun invoke() {
        // The listener is read from the bridge when the task runs, not when it is built. When the
        // listener is null, the whole message is skipped without any decoding.
        bridge.listener?.let { listener ->
            if (type == "PINWHEEL_EVENT") {
                // Read for every event, including the ones below that report null and never use
                // it.
                val payload = message.getAsJsonObject("payload")
                // There is no else branch, so an eventName not listed here, or a null one, reports
                // nothing.
                when (eventName) {
                    "success" -> {
                        // success, exit, error, login and login_attempt call onEvent first and
                        // then their dedicated callback with the same decoded object. A listener
                        // that handles both therefore sees each of these events twice, in that
                        // order.
                        val p = bridge.gson.fromJson(payload, PinwheelResult::class.java)
                        listener.onEvent(PinwheelEventType.SUCCESS, p)
                        listener.onSuccess(p)
                    }

                    "exit" -> {
                        // Only the nested error object is decoded, not the whole payload. With no
                        // error key, the exit is reported as null to both callbacks; for example,
                        // a payload of {} gives onEvent(EXIT, null) and then onExit(null).
                        val p: PinwheelError? =
                            if (payload.has("error")) bridge.gson.fromJson(
                                payload.get("error"),
                                PinwheelError::class.java
                            ) else null
                        listener.onEvent(PinwheelEventType.EXIT, p)
                        listener.onExit(p)
                    }

                    "error" -> {
                        // Unlike exit, the whole payload is treated as the error object here.
                        val p = bridge.gson.fromJson(payload, PinwheelError::class.java)
                        listener.onEvent(PinwheelEventType.ERROR, p)
                        listener.onError(p)
                    }

                    "select_employer" -> {
                        val p = bridge.gson.fromJson(payload, PinwheelSelectedEmployerPayload::class.java)
                        listener.onEvent(PinwheelEventType.SELECT_EMPLOYER, p)
                    }

                    "select_platform" -> {
                        val p = bridge.gson.fromJson(
                            payload,
                            PinwheelSelectedPlatformPayload::class.java
                        )
                        listener.onEvent(PinwheelEventType.SELECT_PLATFORM, p)
                    }

                    "login" -> {
                        val p = bridge.gson.fromJson(payload, PinwheelLoginPayload::class.java)
                        listener.onEvent(PinwheelEventType.LOGIN, p)
                        listener.onLogin(p)
                    }

                    "login_attempt" -> {
                        val p = bridge.gson.fromJson(
                            payload,
                            PinwheelLoginAttemptPayload::class.java
                        )
                        listener.onEvent(PinwheelEventType.LOGIN_ATTEMPT, p)
                        listener.onLoginAttempt(p)
                    }

                    "other_event" -> {
                        val p = bridge.gson.fromJson(
                            payload,
                            PinwheelOtherEventPayload::class.java
                        )
                        listener.onEvent(PinwheelEventType.OTHER_EVENT, p)
                    }

                    "screen_transition" -> {
                        val p =
                            bridge.gson.fromJson(payload, PinwheelScreenTransitionPayload::class.java)
                        listener.onEvent(PinwheelEventType.SCREEN_TRANSITION, p)
                    }

                    "external_account_connected" -> {
                        val p = bridge.gson.fromJson(
                            payload,
                            PinwheelExternalAccountConnectedPayload::class.java
                        )
                        listener.onEvent(PinwheelEventType.EXTERNAL_ACCOUNT_CONNECTED, p)
                    }

                    "merchant_login_success" -> {
                        // Shares PinwheelLoginPayload with the login event, but it only reaches
                        // onEvent and never onLogin.
                        val p =
                            bridge.gson.fromJson(payload, PinwheelLoginPayload::class.java)
                        listener.onEvent(PinwheelEventType.MERCHANT_LOGIN_SUCCESS, p)
                    }

                    "incorrect_platform_given" -> {
                        // This event, along with input_required, card_switch_begin, dd_form_begin,
                        // dd_form_download and open, carries no decoded data. Listeners get null
                        // whatever the payload holds.
                        listener.onEvent(PinwheelEventType.INCORRECT_PLATFORM_GIVEN, null)
                    }

                    "input_required" -> {
                        listener.onEvent(PinwheelEventType.INPUT_REQUIRED, null)
                    }

                    "bill_switch_success" -> {
                        val p =
                            bridge.gson.fromJson(payload, PinwheelBillSwitchEventPayload::class.java)
                        listener.onEvent(PinwheelEventType.BILL_SWITCH_SUCCESS, p)
                    }

                    "card_switch_begin" -> {
                        listener.onEvent(PinwheelEventType.CARD_SWITCH_BEGIN, null)
                    }

                    "dd_form_begin" -> {
                        listener.onEvent(PinwheelEventType.DD_FORM_BEGIN, null)
                    }

                    "dd_form_download" -> {
                        listener.onEvent(PinwheelEventType.DD_FORM_DOWNLOAD, null)
                    }

                    "dd_form_create" -> {
                        val p =
                            bridge.gson.fromJson(payload, PinwheelDDFormCreatePayload::class.java)
                        listener.onEvent(PinwheelEventType.DD_FORM_CREATE, p)
                    }

                    "open" -> {
                        listener.onEvent(PinwheelEventType.OPEN, null)
                    }

                    "bill_removed" -> {
                        // Decoded with the same class as bill_switch_success; the two are told
                        // apart only by the event type passed with it.
                        val p =
                            bridge.gson.fromJson(payload, PinwheelBillSwitchEventPayload::class.java)
                        listener.onEvent(PinwheelEventType.BILL_REMOVED, p)
                    }

                    "input_allocation" -> {
                        val p = bridge.gson.fromJson(
                            payload,
                            PinwheelInputAllocationPayload::class.java
                        )
                        listener.onEvent(PinwheelEventType.INPUT_ALLOCATION, p)
                    }
                }
            }
        }
    }
}
