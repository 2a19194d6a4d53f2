/*
 * Exposes a flow of parsed call push events to subscribers.
 */
package co.lorbemex.android.service.call.push

import kotlinx.coroutines.flow.Flow

interface CallPushEventProvider {

    val events: Flow<CallPushEvent>
}
