/*
 * Turns the shared stream of push notifications into typed call events. events keeps only pushes
 * that carry a type under ujet_noti_type or, failing that, noti_type. It drops pushes whose
 * call_type maps to an internal call and sends the rest, by type, to one of the companion parse
 * functions. Each parser reads the call_id string and returns null when it is absent or not
 * positive. Those nulls, along with unrecognised types, are removed by filterNotNull, so
 * subscribers see only complete events.
 */
package co.lorbemex.android.service.call.push

import co.lorbemex.android.data.constant.CallStatus
import co.lorbemex.android.data.constant.CallType
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.push.PushEventProviderImpl

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

class CallPushEventProviderImpl : CallPushEventProvider {

    companion object {

        /**
         * Shared pattern for the parsers: call_id arrives as a string and is converted with toInt.
         * A missing key returns null at once. A value of 0 or below passes that step and is then
         * rejected by the positive check. Both cases log a warning naming the push type.
         */
        fun parseBargeCall(type: String, eventData: Map<String, Any?>): BargedCall? {
            val callId = (eventData["call_id"] as String?)?.toInt() ?: run {
                Logger.warning("No call id in push $type")
                return null
            }
            return if (callId > 0) {
                BargedCall(callId, eventData["message"] as String?)
            } else {
                Logger.warning("No call id in push $type")
                null
            }
        }

        fun parseCallStatusChanged(
            type: String,
            eventData: Map<String, Any?>
        ): CallStatusChanged? {
            val callId = (eventData["call_id"] as String?)?.toInt() ?: run {
                Logger.warning("No call id in push $type")
                return null
            }
            // Drops the five-character call_ prefix, so a type of call_connected would be looked
            // up as connected. The status is resolved before the call id is checked for being
            // positive.
            val callStatus = type.substring(5)
            val status = CallStatus.fromValue(callStatus) ?: run {
                Logger.warning("No call status in push $type")
                return null
            }
            return if (callId > 0) {
                CallStatusChanged(callId, status)
            } else {
                Logger.warning("No call id in push $type")
                null
            }
        }

        fun parseCallTransferred(type: String, eventData: Map<String, Any?>): CallTransferred? {
            val callId = (eventData["call_id"] as String?)?.toInt() ?: run {
                Logger.warning("No call id in push $type")
                return null
            }
            return if (callId > 0) {
                CallTransferred(callId, eventData["message"] as String?)
            } else {
                Logger.warning("No call id in push $type")
                null
            }
        }

        fun parseConnectCall(type: String, eventData: Map<String, Any?>): ConnectCall? {
            val callId = (eventData["call_id"] as String?)?.toInt() ?: run {
                Logger.warning("No call id in push $type")
                return null
            }
            return if (callId > 0) {
                ConnectCall(callId)
            } else {
                Logger.warning("No call id in push $type")
                null
            }
        }

        fun parseParticipantLeft(type: String, eventData: Map<String, Any?>): ParticipantLeft? {
            val callId = (eventData["call_id"] as String?)?.toInt() ?: run {
                Logger.warning("No call id in push $type")
                return null
            }
            // Only the call id is checked for being positive; any parsed participant id, including
            // 0 or a negative one, is accepted.
            val participantId = (eventData["participant_id"] as String?)?.toInt() ?: run {
                Logger.warning("No participant id in push $type")
                return null
            }
            return if (callId > 0) {
                ParticipantLeft(
                    callId = callId,
                    participantId = participantId,
                    message = eventData["message"] as String?
                )
            } else {
                Logger.warning("No call id in push $type")
                null
            }
        }
    }

    override val events = PushEventProviderImpl.sharedPushEvents
        .filter {
            // Same lookup as in map below: ujet_noti_type takes precedence, and noti_type is used
            // only when the former is null. So an empty ujet_noti_type still drops the push.
            val pushEventType = it.eventData["ujet_noti_type"] as String?
                ?: it.eventData["noti_type"] as String?
            !pushEventType.isNullOrEmpty()
        }.map {
            val pushEventType = it.eventData["ujet_noti_type"] as String?
                ?: it.eventData["noti_type"] as String?
            var result: CallPushEvent? = null
            val eventData = it.eventData as Map<String, Any?>
            when {
                pushEventType == null -> {
                    result = null
                }
                // Internal calls are rejected before the type is examined, so none of their pushes
                // produce an event.
                CallType.fromValue(eventData["call_type"] as String?)?.isInternal() == true -> {
                    result = null
                }
                // Exact type names are tested before the call_ prefix branch, and a type matching
                // none of them leaves result null.
                pushEventType == "connect_call" -> {
                    result = parseConnectCall(pushEventType, eventData)
                }
                pushEventType == "participant_left" -> {
                    result = parseParticipantLeft(pushEventType, eventData)
                }
                pushEventType == "transferred" -> {
                    result = parseCallTransferred(pushEventType, eventData)
                }
                pushEventType == "barge" -> {
                    result = parseBargeCall(pushEventType, eventData)
                }
                pushEventType.startsWith("call_") -> {
                    result = parseCallStatusChanged(pushEventType, eventData)
                }
            }
            result
        }.filterNotNull()
}
