/*
 * Removes the payload's key from the preferences DataStore reached through the secure store's
 * context, as a suspending extension on EdgeEventHandler.
 */
package com.jaltevia.pinwheel_android.bridge

import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeStorageDeletePayload
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.jaltevia.pinwheel_android.bridge.DataStoreHolder.dataStore

internal suspend fun EdgeEventHandler.deleteStorageEntry(payload: PinwheelEdgeStorageDeletePayload) {
    val store = secureStore
    val key = payload.key
    // Nothing is removed while the secure store is unavailable
    if (!store.isAvailable()) {
        return
    }
    // Only a string-typed preference with this name is removed.
    store.context.dataStore.edit { preferences ->
        preferences.remove(stringPreferencesKey(key))
    }
}
