package com.dalratix.docv.capturesdk.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class StartSessionModel(
    val sessionToken: String?,
    val nextModule: ModuleModel,
    val globalConfig: GlobalConfigModel
) : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = ModelCreator(StartSessionModel::class.java)
    }
}
