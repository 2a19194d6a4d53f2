package co.lorbemex.android.smartaction

import kotlinx.coroutines.flow.Flow

/**
 * The smart action pushes among the pushes the host hands the library.
 */
interface SmartActionPushEventProvider {
    fun events(): Flow<SmartActionPushEvent>
}
