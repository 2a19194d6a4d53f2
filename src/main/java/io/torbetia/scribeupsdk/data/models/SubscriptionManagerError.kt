package io.torbetia.scribeupsdk.data.models

import android.os.Parcel
import android.os.Parcelable
import io.torbetia.scribeupsdk.util.TorbeTiaLog

/**
 * The error a host receives in onExit. Code 9999 marks a forced close.
 */
data class SubscriptionManagerError(
    val code: Int,
    val message: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionManagerError> {
            override fun createFromParcel(parcel: Parcel) =
                SubscriptionManagerError(parcel.readInt(), parcel.readString() ?: "")

            override fun newArray(size: Int): Array<SubscriptionManagerError?> = arrayOfNulls(size)
        }
    }
}

/**
 * Logs the error under its event id [errorCode] and returns it as a [SubscriptionManagerError]
 * of type [errorType].
 */
fun standardizeError(
    errorType: Int,
    errorMessage: String,
    errorCode: String,
    jobId: String?
): SubscriptionManagerError {
    TorbeTiaLog.log(
        errorMessage,
        TorbeTiaLog.Level.ERROR,
        mapOf("evt_id" to errorCode, "error_type" to errorType.toString()),
        jobId
    )
    return SubscriptionManagerError(errorType, errorMessage)
}
