package io.torbetia.scribeupsdk.data.models

import com.google.gson.annotations.SerializedName

import kotlinx.serialization.Serializable

@Serializable
data class Merchant(

    val id: String,

    @SerializedName("merchant_id")
    val merchantId: String,

    val name: String,

    val logo: String,

    @SerializedName("sdk_login_url")
    val sdkLoginUrl: String,

    @SerializedName("sdk_authenticated_url")
    val sdkAuthenticatedUrl: String?,

    @SerializedName("sdk_authenticated_is_regex")
    val sdkAuthenticatedIsRegex: Boolean?,

    @SerializedName("sdk_auth_check")
    val sdkAuthCheck: AuthCheck,

    @SerializedName("is_sdk")
    val idSdk: Boolean,

    val interceptors: List<MerchantInterceptor>,

    @SerializedName("interceptor_blocks")
    val interceptorBlocks: List<MerchantInterceptor>?,

    @SerializedName("alt_user_agents")
    val altUserAgents: Map<String, String>?,

    @SerializedName("sdk_cookie_collect_urls")
    val sdkCookieCollectUrls: List<String>?,

    @SerializedName("sdk_logged_in_checks")
    val sdkLoggedInChecks: List<SDKLoggedInCheck>?,

    @SerializedName("sdk_disable_links")
    val sdkDisableLinks: List<String>?,

    @SerializedName("sdk_remove_elements")
    val sdkRemoveElements: List<String>?,

    @SerializedName("user_agent")
    val userAgent: String?

)
