package com.dalratix.docv.capturesdk.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A module of the flow, handed to its screen as the "model" argument. Models parcel themselves as
 * Serializable.
 */
abstract class ModuleModel : Parcelable, Serializable {
    abstract val moduleId: String
    open val sessionToken: String? get() = null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)
}

class ModelCreator<T : Serializable>(private val type: Class<T>) : Parcelable.Creator<T> {
    @Suppress("DEPRECATION")
    override fun createFromParcel(source: Parcel): T = type.cast(source.readSerializable())!!

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
}
