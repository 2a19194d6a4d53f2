/*
 * Recursively converts org.json objects and arrays into plain Kotlin maps and lists. toMap and
 * toList call each other for nested values.
 */
@file:JvmName("SubscriptionManagerKt")

package io.torbetia.scribeupsdk

import org.json.JSONArray
import org.json.JSONObject

// Converts nested JSON objects and arrays to Kotlin collections, mapping JSONObject.NULL to null
fun JSONObject.toMap(): Map<String, Any?> {
    // mutableMapOf gives a LinkedHashMap, so entries keep the order in which keys() yields them.
    val out = mutableMapOf<String, Any?>()
    keys().forEach { key ->
        when (val v = opt(key)) {
            is JSONObject -> out[key] = v.toMap()
            is JSONArray -> out[key] = v.toList()
            JSONObject.NULL -> out[key] = null
            else -> out[key] = v
        }
    }
    return out
}

fun JSONArray.toList(): List<Any?> =
    (0 until length()).map { i ->
        when (val v = opt(i)) {
            is JSONObject -> v.toMap()
            is JSONArray -> v.toList()
            JSONObject.NULL -> null
            else -> v
        }
    }
