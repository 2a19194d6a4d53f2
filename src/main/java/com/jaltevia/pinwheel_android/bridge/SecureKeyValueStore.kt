/*
 * Stores strings in the preferences DataStore, encrypted with AES-GCM under a key kept in the
 * Android Keystore. encrypt() writes the Base64 ciphertext under keyName and the Base64 IV under
 * keyName + "_iv". decrypt() reads that pair back and returns null if either half is missing. The
 * key is created on first use under a fixed alias and reused afterwards. RemoveEncryptedEntry
 * deletes the same pair of preference keys.
 */
package com.jaltevia.pinwheel_android.bridge

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.jaltevia.pinwheel_android.bridge.DataStoreHolder.dataStore
import kotlinx.coroutines.flow.first
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class SecureKeyValueStore(val context: Context) {

    /**
     * Values written under one alias can only be decrypted with that alias's key. Changing the
     * alias generates a new key, and earlier entries then fail to decrypt.
     */
    private val aesKeyAlias = "com.jaltevia.pinwheel_android.secure_kv.aes_key.v1"

    fun isAvailable(): Boolean = true

    private fun getOrCreateKey(): SecretKey? {
        if (!isAvailable()) return null

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        if (keyStore.containsAlias(aesKeyAlias)) {
            return keyStore.getKey(aesKeyAlias, null) as SecretKey
        }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

        // GCM with no padding matches the "AES/GCM/NoPadding" transformation used by encrypt and
        // decrypt.
        val spec = KeyGenParameterSpec.Builder(
            aesKeyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build()

        keyGenerator.init(spec)
        return keyGenerator.generateKey()
    }

    suspend fun encrypt(keyName: String, value: String) {
        if (!isAvailable()) return

        val secretKey = getOrCreateKey()

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is supplied, so the cipher generates a fresh one. It is read only after init, and
        // each value gets its own IV.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val iv = cipher.iv
        val encryptedBase64 = Base64.encodeToString(cipher.doFinal(value.toByteArray(kotlin.text.Charsets.UTF_8)), Base64.NO_WRAP)
        val ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP)

        // Ciphertext and IV are written in one edit transaction, so they are stored together.
        context.dataStore.edit {
            it[stringPreferencesKey(keyName)] = encryptedBase64
            it[stringPreferencesKey("${keyName}_iv")] = ivBase64
        }
    }

    suspend fun decrypt(keyName: String): String? {
        if (!isAvailable()) return null

        val preferences = context.dataStore.data.first()
        val encryptedValue = preferences[stringPreferencesKey(keyName)]
        val ivValue = preferences[stringPreferencesKey("${keyName}_iv")]

        if (encryptedValue == null || ivValue == null) return null

        val secretKey = getOrCreateKey()

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag length must match the one used when encrypting. If the ciphertext, IV,
        // or key differs, doFinal throws instead of returning data.
        val spec = GCMParameterSpec(128, Base64.decode(ivValue, Base64.NO_WRAP))
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

        val decryptedValue = cipher.doFinal(Base64.decode(encryptedValue, Base64.NO_WRAP))
        return String(decryptedValue, kotlin.text.Charsets.UTF_8)
    }
}
