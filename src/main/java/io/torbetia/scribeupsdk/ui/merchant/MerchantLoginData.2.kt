package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.data.models.AuthCheck
import io.torbetia.scribeupsdk.data.models.CookiePredicate
import io.torbetia.scribeupsdk.data.models.Merchant
import io.torbetia.scribeupsdk.data.models.MerchantInterceptor
import io.torbetia.scribeupsdk.data.models.SDKLoggedInCheck

/**
 * Arguments are positional, so their order must match AuthCheckUi's constructor; swapping two
 * same-typed fields would still compile.
 */
fun AuthCheck.toUi() = AuthCheckUi(
    method, headers, url, data, cookieUrl, context,
    useCurl, skipCookies, skipOnDevice
)

/**
 * Positional as well: reordering MerchantInterceptorUi's parameters means reordering these.
 */
fun MerchantInterceptor.toUi() = MerchantInterceptorUi(
    url, urlRegex, pattern, key, transformer, matchType,
    method, subKey
)

/**
 * A null cookies list stays null rather than becoming empty; a present one is copied into an
 * ArrayList.
 */
fun SDKLoggedInCheck.toUi() = SDKLoggedInCheckUi(
    key, type, value,
    cookies?.map { it.toUi() }?.let { ArrayList(it) },
    pattern
)

fun CookiePredicate.toUi() = CookiePredicateUi(name, value)

// Maps a Merchant and the job/session parameters to MerchantLoginData.
fun Merchant.toUi(
    token: String,
    jobId: String,
    env: String,
    sdkUploads: Map<String, String>?
) = MerchantLoginData(
    jobId = jobId,
    sdkToken = token,
    sdkEnv = env,
    id = id,
    sdkLoginUrl = sdkLoginUrl,
    sdkAuthCheck = sdkAuthCheck.toUi(),
    interceptors = ArrayList(interceptors.map { it.toUi() }),
    interceptorBlocks = interceptorBlocks?.map { it.toUi() }?.let { ArrayList(it) },
    sdkRemoveElements = sdkRemoveElements,
    sdkDisableLinks = sdkDisableLinks,
    sdkLoggedInChecks = sdkLoggedInChecks?.map { it.toUi() }?.let { ArrayList(it) },
    userAgent = userAgent ?: "DefaultUserAgent",
    sdkLogsUploadUrl = sdkUploads?.get("sdk_logs") ?: "",
    sdkHtmlUploadUrl = sdkUploads?.get("sdk_html") ?: "",
    sdkInterceptionsUploadUrl = sdkUploads?.get("sdk_interceptions") ?: "",
    altUserAgents = altUserAgents ?: emptyMap(),
    sdkCookieCollectUrls = sdkCookieCollectUrls
)
