package co.lorbemex.android.push.inappivrcall

import kotlinx.coroutines.flow.Flow

/**
 * Emits null for pushes that do not map to an IVR call event.
 */
interface IVRCallPushEventProvider {

val events: Flow<IVRCallPushEvent?>

}
