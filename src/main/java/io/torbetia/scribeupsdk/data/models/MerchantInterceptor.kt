/*
 * Holds one merchant interceptor rule, with every field nullable.
 */
package io.torbetia.scribeupsdk.data.models

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class MerchantInterceptor(
    val url: String?,
    @SerializedName("url_regex")
    val urlRegex: String?,
    val pattern: String?,
    val key: String?,
    val transformer: String?,
    @SerializedName("match_type")
    val matchType: String?,
    val method: String?,
    @SerializedName("sub_key")
    val subKey: String?,
)
