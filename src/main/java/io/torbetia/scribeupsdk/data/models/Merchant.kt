/*
 * Describes a merchant record decoded from snake_case JSON: login and authenticated URLs, an auth
 * check, request interceptors, user-agent overrides, and lists of links and elements to disable or
 * remove. Each snake_case property carries both a Gson @SerializedName and a kotlinx @SerialName,
 * so either library maps the same JSON key, and renaming a key means changing both annotations.
 */
package io.torbetia.scribeupsdk.data.models

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The nullable properties have no default values, so kotlinx.serialization with default settings
 * still expects their keys to be present. Gson instead fills absent keys with null, even for
 * non-null properties, because it bypasses Kotlin's null checks.
 */
@Serializable
data class Merchant(

    val id: String,

    @SerializedName("merchant_id")
    @SerialName("merchant_id")
    val merchantId: String,

    val name: String,

    val logo: String,

    @SerializedName("sdk_login_url")
    @SerialName("sdk_login_url")
    val sdkLoginUrl: String,

    @SerializedName("sdk_authenticated_url")
    @SerialName("sdk_authenticated_url")
    val sdkAuthenticatedUrl: String?,

    @SerializedName("sdk_authenticated_is_regex")
    @SerialName("sdk_authenticated_is_regex")
    val sdkAuthenticatedIsRegex: Boolean?,

    @SerializedName("sdk_auth_check")
    @SerialName("sdk_auth_check")
    val sdkAuthCheck: AuthCheck,

    @SerializedName("is_sdk")
    @SerialName("is_sdk")
    val idSdk: Boolean,

    val interceptors: List<MerchantInterceptor>,

    @SerializedName("interceptor_blocks")
    @SerialName("interceptor_blocks")
    val interceptorBlocks: List<MerchantInterceptor>?,

    @SerializedName("alt_user_agents")
    @SerialName("alt_user_agents")
    val altUserAgents: Map<String, String>?,

    @SerializedName("sdk_cookie_collect_urls")
    @SerialName("sdk_cookie_collect_urls")
    val sdkCookieCollectUrls: List<String>?,

    @SerializedName("sdk_logged_in_checks")
    @SerialName("sdk_logged_in_checks")
    val sdkLoggedInChecks: List<SDKLoggedInCheck>?,

    @SerializedName("sdk_disable_links")
    @SerialName("sdk_disable_links")
    val sdkDisableLinks: List<String>?,

    @SerializedName("sdk_remove_elements")
    @SerialName("sdk_remove_elements")
    val sdkRemoveElements: List<String>?,

    @SerializedName("user_agent")
    @SerialName("user_agent")
    val userAgent: String?

)
