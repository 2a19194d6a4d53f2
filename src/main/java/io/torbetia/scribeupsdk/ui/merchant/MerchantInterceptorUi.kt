package io.torbetia.scribeupsdk.ui.merchant

import android.os.Parcel
import android.os.Parcelable

data class MerchantInterceptorUi(
    val url: String?,
    val urlRegex: String?,
    val pattern: String?,
    val key: String?,
    val transformer: String?,
    val matchType: String?,
    val method: String?,
    val subKey: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(url, urlRegex, pattern, key, transformer, matchType, method, subKey).forEach { dest.writeString(it) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MerchantInterceptorUi> {
            override fun createFromParcel(parcel: Parcel) = MerchantInterceptorUi(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<MerchantInterceptorUi?> = arrayOfNulls(size)
        }
    }
}
