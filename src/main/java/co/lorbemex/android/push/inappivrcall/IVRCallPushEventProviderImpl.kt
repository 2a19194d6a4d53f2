/*
 * Turns the app-wide push stream into IVRCallPushEvent values for pushes about fallback calls.
 * Pushes from PushEventProviderImpl.sharedPushEvents first pass through FilteredPushEvents, which
 * drops pushes without a notification type. MappedPushEvents then keeps only pushes whose
 * call_type is a fallback call and routes them by notification type to the companion parsers, and
 * filterNotNull comes last. Each parser checks call_id and returns null with a logged warning on
 * bad input, and those nulls never reach collectors.
 */
package co.lorbemex.android.push.inappivrcall

import co.lorbemex.android.data.constant.CallStatus
import co.lorbemex.android.data.constant.CallType
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.push.PushEvent
import co.lorbemex.android.push.PushEventProviderImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import co.lorbemex.android.service.call.push.BargedCall
import co.lorbemex.android.service.call.push.CallStatusChanged
import co.lorbemex.android.service.call.push.CallTransferred
import co.lorbemex.android.service.call.push.ParticipantLeft

class IVRCallPushEventProviderImpl : IVRCallPushEventProvider {

    /**
     * The chain is built at construction but stays cold, so each collector of events collects
     * sharedPushEvents through its own copy of the stages.
     */
    override val events = PushEventProviderImpl.sharedPushEvents
            .filteredBy(this)
            .mappedBy(this)
            .filterNotNull()


    private class FilteredPushEvents(
        private val source: Flow<PushEvent>,
        private val provider: IVRCallPushEventProviderImpl
    ) : Flow<PushEvent> {

        override suspend fun collect(collector: FlowCollector<PushEvent>) {
            // ujet_noti_type wins over noti_type, and a present but empty ujet_noti_type drops the
            // push rather than falling back.
            source.collect { pushEvent ->
                val notiType = pushEvent.eventData["ujet_noti_type"] as String? ?:
                    pushEvent.eventData["noti_type"] as String? ?: return@collect

                // Only push events carrying a notification type are passed on
                if (notiType.isEmpty()) {
                    return@collect
                }

                collector.emit(pushEvent)
            }
        }
    }

    private fun Flow<PushEvent>.filteredBy(provider: IVRCallPushEventProviderImpl): Flow<PushEvent> {
        return FilteredPushEvents(this, provider)
    }

    private class MappedPushEvents(
        private val source: Flow<PushEvent>,
        private val provider: IVRCallPushEventProviderImpl
    ) : Flow<IVRCallPushEvent?> {

        override suspend fun collect(collector: FlowCollector<IVRCallPushEvent?>) {
            source.collect { pushEvent ->
                val notiType = pushEvent.eventData["ujet_noti_type"] as String? ?:
                    pushEvent.eventData["noti_type"] as String?

                var mappedEvent: IVRCallPushEvent? = null
                if (notiType != null) {
                    // The call_type gate applies before any type dispatch. A push whose call_type
                    // is missing, unknown to CallType.fromValue, or not a fallback call maps to
                    // null, whatever its notification type.
                    val callType = CallType.fromValue(pushEvent.eventData["call_type"] as String?)
                    if (callType != null && callType.isFallbackCall) {
                        // The three exact names are checked before the call_ prefix, so every
                        // other type starting with call_ goes to parseCallStatusChanged. A type
                        // matching none of these maps to null.
                        mappedEvent = when {
                            notiType == "participant_left" -> parseParticipantLeft(
                                notiType,
                                pushEvent.eventData as Map<String, Any?>
                            )
                            notiType == "transferred" -> parseCallTransferred(
                                notiType,
                                pushEvent.eventData as Map<String, Any?>
                            )
                            notiType == "barge" -> parseBargedCall(
                                notiType,
                                pushEvent.eventData as Map<String, Any?>
                            )
                            notiType.startsWith("call_") -> parseCallStatusChanged(
                                notiType,
                                pushEvent.eventData as Map<String, Any?>
                            )
                            else -> null
                        }
                    }
                }

                // A value is emitted for every push, even null, and the filterNotNull stage in
                // events discards the nulls.
                collector.emit(mappedEvent)
            }
        }
    }

    private fun Flow<PushEvent>.mappedBy(provider: IVRCallPushEventProviderImpl): Flow<IVRCallPushEvent?> {
        return MappedPushEvents(this, provider)
    }

    companion object {
        @JvmStatic
        fun parseParticipantLeft(pushType: String, data: Map<String, Any?>): ParticipantLeft? {
            // call_id and participant_id are both required; a missing one returns null with a
            // warning, while a non-numeric one makes toInt throw NumberFormatException.
            val callId = (data["call_id"] as String?)?.toInt() ?:
                run {
                    Logger.warning("No call id in push $pushType")
                    return null
                }

            val participantId: Int = (data["participant_id"] as String?)?.toInt() ?:
                run {
                    Logger.warning("No participant id in push $pushType")
                    return null
                }

            // A call_id of zero or below, such as "0" or "-5", is rejected with the same warning
            // as a missing one. participant_id gets no range check, and a missing message becomes
            // an empty string.
            return if (callId > 0) {
                val message = data["message"] as String? ?: ""
                ParticipantLeft(callId, participantId, message)
            } else {
                Logger.warning("No call id in push $pushType")
                null
            }
        }

        @JvmStatic
        fun parseCallTransferred(pushType: String, data: Map<String, Any?>): CallTransferred? {
            // Follows the call_id rules of parseParticipantLeft: required, integer and above zero,
            // with message defaulting to an empty string.
            val callId = (data["call_id"] as String?)?.toInt() ?:
                run {
                    Logger.warning("No call id in push $pushType")
                    return null
                }

            return if (callId > 0) {
                val message = data["message"] as String? ?: ""
                CallTransferred(callId, message)
            } else {
                Logger.warning("No call id in push $pushType")
                null
            }
        }

        /**
         * Builds a BargedCall under the same call_id and message rules as parseCallTransferred.
         */
        @JvmStatic
        fun parseBargedCall(pushType: String, data: Map<String, Any?>): BargedCall? {
            val callId = (data["call_id"] as String?)?.toInt() ?:
                run {
                    Logger.warning("No call id in push $pushType")
                    return null
                }

            return if (callId > 0) {
                val message = data["message"] as String? ?: ""
                BargedCall(callId, message)
            } else {
                Logger.warning("No call id in push $pushType")
                null
            }
        }

        @JvmStatic
        fun parseCallStatusChanged(pushType: String, data: Map<String, Any?>): CallStatusChanged? {
            val callId = (data["call_id"] as String?)?.toInt() ?:
                run {
                    Logger.warning("No call id in push $pushType")
                    return null
                }

            // The status is the text after the call_ prefix, so a type "call_" + v is looked up as
            // CallStatus.fromValue(v), and an unknown v returns null. substring needs the type to
            // be at least as long as the prefix. MappedPushEvents ensures this by routing only
            // types that start with call_.
            val callStatus = CallStatus.fromValue(pushType.substring("call_".length)) ?:
                run {
                    Logger.warning("No call status in push $pushType")
                    return null
                }

            // The positive call_id check comes after the status lookup. So a push with both an
            // unknown status and an id of zero or below logs only the status warning.
            return if (callId > 0) {
                CallStatusChanged(callId, callStatus)
            } else {
                Logger.warning("No call id in push $pushType")
                null
            }
        }
    }

}
