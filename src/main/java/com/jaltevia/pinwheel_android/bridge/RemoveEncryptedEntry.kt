package com.jaltevia.pinwheel_android.bridge

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

/** Removes an encrypted entry and its IV from the preferences. */
internal class RemoveEncryptedEntry(private val keyName: String) : suspend (MutablePreferences) -> Unit {
    /**
     * Removes both keys that SecureKeyValueStore.encrypt writes. Removing a key that is not
     * present does nothing, so repeated calls have the same effect.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.remove(stringPreferencesKey(keyName))
        // This suffix must match the one SecureKeyValueStore uses, or the IV entry would outlive
        // its value.
        preferences.remove(stringPreferencesKey("${keyName}_iv"))
    }
}
