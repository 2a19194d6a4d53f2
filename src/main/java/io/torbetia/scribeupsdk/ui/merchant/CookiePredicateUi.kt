package io.torbetia.scribeupsdk.ui.merchant

import android.os.Parcel
import android.os.Parcelable

data class CookiePredicateUi(
    val name: String?,
    val value: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CookiePredicateUi> {
            override fun createFromParcel(parcel: Parcel) = CookiePredicateUi(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<CookiePredicateUi?> = arrayOfNulls(size)
        }
    }
}
