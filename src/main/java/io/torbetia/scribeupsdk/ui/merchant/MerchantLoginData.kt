/*
 * Carries a merchant's login configuration as a Parcelable so it can be passed in a Bundle or
 * Intent, and maps the data-model types into their UI counterparts. writeToParcel and
 * Creator.createFromParcel must touch the fields in exactly the same order and with the same
 * encoding, since a parcel holds no field names. Each nested UI type writes itself with its own
 * writeToParcel and is rebuilt through its own CREATOR.
 */
package io.torbetia.scribeupsdk.ui.merchant

import android.os.Parcel
import android.os.Parcelable
import io.torbetia.scribeupsdk.data.models.AuthCheck
import io.torbetia.scribeupsdk.data.models.CookiePredicate
import io.torbetia.scribeupsdk.data.models.Merchant
import io.torbetia.scribeupsdk.data.models.MerchantInterceptor
import io.torbetia.scribeupsdk.data.models.SDKLoggedInCheck

/**
 * The nullable collections keep null apart from empty through a parcel round trip. Interceptors is
 * non-null and is always written even when empty.
 */
data class MerchantLoginData(
    val jobId: String,
    val token: String,
    val env: String,
    val merchantId: String,
    val merchantUrl: String,
    val authCheck: AuthCheckUi,
    val interceptors: List<MerchantInterceptorUi> = emptyList(),
    val interceptorBlocks: List<MerchantInterceptorUi>? = emptyList(),
    val sdkRemoveElements: List<String>? = emptyList(),
    val sdkDisableLinks: List<String>? = emptyList(),
    val sdkLoggedInChecks: List<SDKLoggedInCheckUi>? = emptyList(),
    val userAgent: String,
    val logUploadURL: String = "",
    val htmlUploadURL: String = "",
    val interceptUploadURL: String = "",
    val altUserAgents: Map<String, String>? = emptyMap(),
    val cookieCollectUrls: List<String>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The five leading strings are non-null properties, so the reader unwraps each one with !!
        // in the same sequence.
        dest.writeString(jobId); dest.writeString(token); dest.writeString(env)
        dest.writeString(merchantId); dest.writeString(merchantUrl)
        authCheck.writeToParcel(dest, flags)
        // Interceptors is non-null, so it gets only a size and its items with no presence flag.
        // The reader reads a size first for this field alone.
        dest.writeInt(interceptors.size)
        interceptors.forEach { it.writeToParcel(dest, flags) }
        // Nullable collections: presence flag (0/1), then size and items
        val blocks = interceptorBlocks
        if (blocks == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(blocks.size)
            blocks.forEach { it.writeToParcel(dest, flags) }
        }
        // Parcel.writeStringList writes -1 for a null list, and createStringArrayList turns that
        // back into null. So these fields need no separate presence flag.
        dest.writeStringList(sdkRemoveElements)
        dest.writeStringList(sdkDisableLinks)
        val loggedInChecks = sdkLoggedInChecks
        if (loggedInChecks == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(loggedInChecks.size)
            loggedInChecks.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(userAgent)
        dest.writeString(logUploadURL); dest.writeString(htmlUploadURL); dest.writeString(interceptUploadURL)
        // Encoded as a flag 1, then the size, then the key and value pairs in map order. For
        // example, {"a":"x"} writes 1, 1, "a", "x". A null map writes only 0.
        altUserAgents?.let { uaMap ->
            dest.writeInt(1)
            dest.writeInt(uaMap.size)
            for ((k, v) in uaMap) { dest.writeString(k); dest.writeString(v) }
        } ?: dest.writeInt(0)
        dest.writeStringList(cookieCollectUrls)
    }

    class Creator : Parcelable.Creator<MerchantLoginData> {
        /**
         * The reads mirror writeToParcel step for step. Any change to the field order on one side
         * shifts every later read on the other.
         */
        override fun createFromParcel(parcel: Parcel) = MerchantLoginData(
            jobId = parcel.readString()!!, token = parcel.readString()!!, env = parcel.readString()!!,
            merchantId = parcel.readString()!!, merchantUrl = parcel.readString()!!,
            authCheck = AuthCheckUi.CREATOR.createFromParcel(parcel),
            interceptors = java.util.ArrayList<MerchantInterceptorUi>().also { l ->
                val n = parcel.readInt(); repeat(n) { l.add(MerchantInterceptorUi.CREATOR.createFromParcel(parcel)) }
            },
            interceptorBlocks = if (parcel.readInt() == 0) null else {
                // The size follows the presence flag. Flag 1 and size 2 mean two interceptor items
                // follow, read through the CREATOR.
                val n = parcel.readInt()
                java.util.ArrayList<MerchantInterceptorUi>(n).also { l ->
                    repeat(n) { l.add(MerchantInterceptorUi.CREATOR.createFromParcel(parcel)) }
                }
            },
            sdkRemoveElements = parcel.createStringArrayList(),
            sdkDisableLinks = parcel.createStringArrayList(),
            sdkLoggedInChecks = if (parcel.readInt() == 0) null else {
                val n = parcel.readInt()
                java.util.ArrayList<SDKLoggedInCheckUi>(n).also { l ->
                    repeat(n) { l.add(SDKLoggedInCheckUi.CREATOR.createFromParcel(parcel)) }
                }
            },
            userAgent = parcel.readString()!!,
            logUploadURL = parcel.readString()!!, htmlUploadURL = parcel.readString()!!, interceptUploadURL = parcel.readString()!!,
            altUserAgents = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // Parcel.readString is typed nullable, so the map is built with nullable types and
                // cast. Its pairs keep their write order through LinkedHashMap.
                @Suppress("UNCHECKED_CAST")
                java.util.LinkedHashMap<String?, String?>(size).also { m -> repeat(size) { m[parcel.readString()] = parcel.readString() } } as Map<String, String>
            } else null,
            cookieCollectUrls = parcel.createStringArrayList()
        )
        /**
         * Returns an array of nulls with the requested length, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int) = arrayOfNulls<MerchantLoginData>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantLoginData> = Creator()
    }
}

/**
 * The arguments are positional, so their order must match the AuthCheckUi constructor's parameter
 * order.
 */
fun AuthCheck.toUi() = AuthCheckUi(
    method, headers, url, data, cookieUrl, context,
    useCurl, skipCookies, skipOnDevice
)

/**
 * Positional arguments here too, so their order must match the MerchantInterceptorUi constructor.
 */
fun MerchantInterceptor.toUi() = MerchantInterceptorUi(
    url, urlRegex, pattern, key, transformer, matchType,
    method, subKey
)

/**
 * Each cookie predicate is converted and copied into an ArrayList. A null cookies list stays null.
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
    token = token,
    env = env,
    merchantId = id,
    merchantUrl = sdkLoginUrl,
    authCheck = sdkAuthCheck.toUi(),
    interceptors = ArrayList(interceptors.map { it.toUi() }),
    interceptorBlocks = interceptorBlocks?.map { it.toUi() }?.let { ArrayList(it) },
    sdkRemoveElements = sdkRemoveElements,
    sdkDisableLinks = sdkDisableLinks,
    sdkLoggedInChecks = sdkLoggedInChecks?.map { it.toUi() }?.let { ArrayList(it) },
    userAgent = userAgent ?: "DefaultUserAgent",
    logUploadURL = sdkUploads?.get("sdk_logs") ?: "",
    htmlUploadURL = sdkUploads?.get("sdk_html") ?: "",
    interceptUploadURL = sdkUploads?.get("sdk_interceptions") ?: "",
    altUserAgents = altUserAgents ?: emptyMap(),
    cookieCollectUrls = sdkCookieCollectUrls
)
