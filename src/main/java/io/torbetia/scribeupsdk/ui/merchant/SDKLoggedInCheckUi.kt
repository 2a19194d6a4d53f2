/*
 * Holds a logged-in check (key, type, value, optional cookie predicates, pattern) and lets it pass
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: three strings, a flag for whether the cookie list is present, then its size and each
 * cookie, then pattern.
 */
package io.torbetia.scribeupsdk.ui.merchant

import android.os.Parcel
import android.os.Parcelable

data class SDKLoggedInCheckUi(
    val key: String?,
    val type: String?,
    val value: String?,
    val cookies: List<CookiePredicateUi>?,
    val pattern: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(type)
        dest.writeString(value)
        // A 0 flag marks a null list so it reads back as null, unlike an empty list, which writes
        // 1 and then size 0.
        if (cookies == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cookies.size)
            for (cookie in cookies) {
                cookie.writeToParcel(dest, flags)
            }
        }
        dest.writeString(pattern)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SDKLoggedInCheckUi> {
            override fun createFromParcel(parcel: Parcel): SDKLoggedInCheckUi {
                val key = parcel.readString()
                val type = parcel.readString()
                val value = parcel.readString()
                val cookieList =
                    if (parcel.readInt() == 0) null
                    else {
                        // The size written earlier drives the loop: a flag of 1 followed by 2
                        // reads two cookies before pattern.
                        val cookieSize = parcel.readInt()
                        ArrayList<CookiePredicateUi>(cookieSize).also {
                            for (i in 0 until cookieSize) {
                                it.add(CookiePredicateUi.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                val pattern = parcel.readString()
                return SDKLoggedInCheckUi(key, type, value, cookieList, pattern)
            }

            override fun newArray(size: Int): Array<SDKLoggedInCheckUi?> {
                return arrayOfNulls(size)
            }
        }
    }
}
