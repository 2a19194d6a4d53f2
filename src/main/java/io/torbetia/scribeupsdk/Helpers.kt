/*
 * Standalone helpers for a doubling retry delay, a Parcelable lookup on Intent extras that works
 * across Android versions, an http/https URL check, and two JSON conversions. None of them shares
 * state, and the URL and JSON helpers return a fallback instead of throwing.
 */
package io.torbetia.scribeupsdk

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import com.google.gson.GsonBuilder
import io.torbetia.scribeupsdk.ui.merchant.MerchantInterceptorUi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlin.math.pow

const val initialDelay = 500L // Initial delay in milliseconds

/**
 * The delay doubles from 500 ms with each attempt: attempt 1 gives 500, attempt 3 gives 2000, and
 * attempt 0 gives 0 because 2^-1 = 0.5 truncates to 0.
 */
fun getCurrentDelay(attemptCount: Int): Long {
    val multiplier = 2.0.pow((attemptCount - 1).toDouble()).toLong()
    return initialDelay * multiplier
}

fun <T> Intent.getParcelableCompat(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        try {
            // Looks up the two-argument overload by reflection. If the lookup or the call throws,
            // the catch falls back to the deprecated single-argument call.
            val method = Intent::class.java.getMethod("getParcelableExtra", String::class.java, Class::class.java)
            @Suppress("UNCHECKED_CAST")
            method.invoke(this, key, clazz) as? T
        } catch (e: Exception) {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            (this.getParcelableExtra<Parcelable>(key) as T?)
        }
    } else {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        (this.getParcelableExtra<Parcelable>(key) as T?)
    }
}

fun isValidURL(urlString: String?): Boolean {
    return try {
        // A null input throws on the !! operator, and the catch turns that into false.
        val uri = Uri.parse(urlString!!)
        uri.scheme == "http" || uri.scheme == "https"
    } catch (e: Exception) {
        false
    }
}


fun jsonStringFromInterceptorBlocks(blocks: List<MerchantInterceptorUi>): String {
    return try {
        GsonBuilder().create().toJson(blocks)
    } catch (e: Exception) {
        "[]"
    }
}

/**
 * Extension function to parse JSON string to Map<String, String>
 * Converts the JSON string to a flat map using kotlinx.serialization
 */
fun String.jsonToMap(): Map<String, String> {
    return try {
        val jsonObject = Json.parseToJsonElement(this).jsonObject
        val result = mutableMapOf<String, String>()
        
        // Each value's toString() keeps the JSON form, so {"a":"x"} maps "a" to "\"x\"", and a
        // nested object becomes its JSON text.
        jsonObject.forEach { (key, value) ->
            result[key] = value.toString()
        }
        
        result
    } catch (e: Exception) {
        // If parsing fails, return empty map
        emptyMap()
    }
}
