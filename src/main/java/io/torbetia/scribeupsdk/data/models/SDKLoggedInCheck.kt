/*
 * Holds one logged-in check: key, type, value, pattern and cookie predicates, all nullable.
 */
package io.torbetia.scribeupsdk.data.models

import kotlinx.serialization.Serializable

@Serializable
data class SDKLoggedInCheck(
    val key: String?,
    val type:String?,
    val value: String?,
    val cookies: List<CookiePredicate>?,
    val pattern: String?
)
