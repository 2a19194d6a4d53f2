package co.lorbemex.android.push.generic

import co.lorbemex.android.push.PushEvent
import kotlinx.coroutines.flow.Flow

public interface GenericPushEventProvider {
    public fun events(): Flow<PushEvent>
}
