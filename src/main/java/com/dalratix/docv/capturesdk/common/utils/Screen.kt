/*
 * Holds one indexed step of a scan flow with its ScanType and a mutable State, and makes it
 * Parcelable by writing the index, the state name and the scan type name in that order.
 */
package com.dalratix.docv.capturesdk.common.utils

import android.os.Parcel
import android.os.Parcelable

import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType

data class Screen(
    val index: Int,
    var state: State = State.INCOMPLETE,
    val scanType: ScanType
) : Parcelable {

    override fun describeContents() = 0


    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(index)
        writeString(state.name)
        writeString(scanType.name)
    }

    class Creator : Parcelable.Creator<Screen> {
        /**
         * Reads the values back in the order writeToParcel wrote them; a null string or a name
         * outside its enum makes this throw.
         */
        override fun createFromParcel(parcel: Parcel) = Screen(
            parcel.readInt(),
            State.valueOf(parcel.readString()!!),
            ScanType.valueOf(parcel.readString()!!)
        )


        override fun newArray(size: Int) = arrayOfNulls<Screen>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Screen> = Creator()
    }
}
