package io.torbetia.scribeupsdk.ui.merchant

import android.os.Parcel
import android.os.Parcelable

data class AuthCheckUi(
    val method: String?,
    val headers: Map<String, String>?,
    val url: String?,
    val data: String?,
    val cookieUrl: String?,
    val context: String?,
    val useCurl: Boolean?,
    val skipCookies: Boolean?,
    val skipOnDevice: Boolean?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(method)
        if (headers == null) {
            dest.writeInt(-1)
        } else {
            dest.writeInt(headers.size)
            for ((k, v) in headers) { dest.writeString(k); dest.writeString(v) }
        }
        dest.writeString(url); dest.writeString(data); dest.writeString(cookieUrl); dest.writeString(context)
        dest.writeValue(useCurl); dest.writeValue(skipCookies); dest.writeValue(skipOnDevice)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthCheckUi> {
            override fun createFromParcel(parcel: Parcel): AuthCheckUi {
                val method = parcel.readString()
                val size = parcel.readInt()
                val headers = if (size < 0) null else LinkedHashMap<String, String>().also { m ->
                    repeat(size) { m[parcel.readString()!!] = parcel.readString()!! }
                }
                val loader = Boolean::class.java.classLoader
                return AuthCheckUi(
                    method, headers, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readValue(loader) as Boolean?, parcel.readValue(loader) as Boolean?, parcel.readValue(loader) as Boolean?
                )
            }

            override fun newArray(size: Int): Array<AuthCheckUi?> = arrayOfNulls(size)
        }
    }
}
