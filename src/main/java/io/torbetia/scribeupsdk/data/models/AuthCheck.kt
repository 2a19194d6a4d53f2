package io.torbetia.scribeupsdk.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * How the merchant login is checked: a request built from these fields, with `%context|key%`
 * and `%cookies|name%` placeholders.
 */
@Serializable
data class AuthCheck(
    val method: String?,
    val headers: Map<String, String>?,
    val url: String?,
    val data: String?,
    @SerializedName("cookie_url")
    val cookieUrl: String?,
    val context: String?,
    @SerializedName("use_curl")
    val useCurl: Boolean?,
    @SerializedName("skip_cookies")
    val skipCookies: Boolean?,
    @SerializedName("skip_on_device")
    val skipOnDevice: Boolean?
)
