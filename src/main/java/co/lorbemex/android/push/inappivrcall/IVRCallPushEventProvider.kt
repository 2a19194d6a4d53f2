package co.lorbemex.android.push.inappivrcall

import kotlinx.coroutines.flow.Flow

/**
 * Emits the pushes that map to an IVR call event.
 */
interface IVRCallPushEventProvider {

val events: Flow<IVRCallPushEvent>

}
