/*
 * Exposes a flow of GenericPushEvent values for collectors to observe.
 */
package co.lorbemex.android.push.generic

import kotlinx.coroutines.flow.Flow

public interface GenericPushEventProvider {
    public val events: Flow<GenericPushEvent>
}
