/*
 * Turns the app-wide push stream into GenericPushEvent values for call-connect and test pushes.
 * FilteredPushEvents drops pushes with no notification type. MappedPushEvents turns each remaining
 * push into an event or null, and filterNotNull removes the nulls. The stages are cold flows, so
 * every collector of events makes its own pass over the shared source. The companion's parseEvent
 * reads the connect_call fields and is callable from Java as a static method.
 */
package co.lorbemex.android.push.generic

import co.lorbemex.android.data.constant.CallPushType
import co.lorbemex.android.data.constant.CallType
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.push.PushEvent
import co.lorbemex.android.push.PushEventProviderImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull

class GenericPushEventProviderImpl : GenericPushEventProvider {

    /**
     * Only wraps flows at construction, so no push is read until events is collected.
     */
    override val events = PushEventProviderImpl.sharedPushEvents
            .filteredBy(this)
            .mappedBy(this)
            .filterNotNull()


    private class FilteredPushEvents(
        private val source: Flow<PushEvent>,
        private val provider: GenericPushEventProviderImpl
    ) : Flow<PushEvent> {

        override suspend fun collect(collector: FlowCollector<PushEvent>) {
            // ujet_noti_type takes precedence, and noti_type counts only when that key is absent;
            // with neither key the push is skipped. An empty ujet_noti_type is not replaced by
            // noti_type, so the push is dropped by the empty check below.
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

    private fun Flow<PushEvent>.filteredBy(provider: GenericPushEventProviderImpl): Flow<PushEvent> {
        return FilteredPushEvents(this, provider)
    }

    private class MappedPushEvents(
        private val source: Flow<PushEvent>,
        private val provider: GenericPushEventProviderImpl
    ) : Flow<GenericPushEvent?> {

        override suspend fun collect(collector: FlowCollector<GenericPushEvent?>) {
            // Exactly one value is emitted per push: null for a type other than connect_call or
            // test, or for a failed parse. The filterNotNull stage in events then removes those
            // nulls.
            source.collect { pushEvent ->
                val notiType = pushEvent.eventData["ujet_noti_type"] as String? ?:
                        pushEvent.eventData["noti_type"] as String?

                val mappedEvent = if (notiType != null) {
                    when(notiType) {
                        "connect_call" -> parseEvent(
                            notiType,
                            pushEvent.eventData as Map<String, Any?>
                        )
                        "test" -> TestNotification
                        else -> null
                    }
                } else {
                    null
                }

                collector.emit(mappedEvent)
            }
        }
    }

    private fun Flow<PushEvent>.mappedBy(provider: GenericPushEventProviderImpl): Flow<GenericPushEvent?> {
        return MappedPushEvents(this, provider)
    }

    companion object {
        @JvmStatic
        fun parseEvent(pushType: String, data: Map<String, Any?>): GenericPushEvent? {
            // A missing call_id ends parsing with a warning and null, but a value that is not a
            // decimal integer makes toInt throw NumberFormatException instead.
            val callId = (data["call_id"] as String?)?.toInt() ?:
                            run {
                                Logger.warning("No call id in push $pushType")
                                return null
                            }

            val callTypeValue = data["call_type"] as String? ?:
                            run {
                                Logger.warning("No call type in push $pushType")
                                return null
                            }

            // call_type must be present and known to CallType.fromValue, or the result is null.
            val callType = CallType.fromValue(callTypeValue) ?:
                            run {
                                Logger.warning("Invalid call type in push $pushType")
                                return null
                            }

            val callPushType = CallPushType.parse(pushType)

            // The IVR branch is tested first, so a fallback call with a CallConnected push type
            // yields ConnectIVRCall even if its type is also Scheduled or Incoming. For example,
            // call_id "42" with a non-fallback Scheduled type gives ConnectIncomingCall(42), and
            // any other type gives null.
            val event = when {
                // IVR
                callType.isFallbackCall && callPushType == CallPushType.CallConnected -> ConnectIVRCall(callId)

                // Traditional call
                callType == CallType.Scheduled ||
                callType == CallType.Incoming -> ConnectIncomingCall(callId)

                else -> null
            }

            return event
        }
    }

}
