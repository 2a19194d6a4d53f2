package co.lorbemex.android

import android.app.Application
import co.lorbemex.android.internal.UjetInternal

/**
 * Entry point of the library for the host app.
 */
object Ujet {

    /**
     * Call from Application.onCreate; the Application must implement [UjetRequestListener].
     */
    @JvmStatic
    @JvmOverloads
    fun init(application: Application, ujetOption: UjetOption = UjetOption.Builder().build()): Boolean =
        UjetInternal.init(application, ujetOption)

    @JvmStatic
    fun setOptions(ujetOption: UjetOption) = UjetInternal.setOptions(ujetOption)

    @JvmStatic
    fun start(ujetStartOptions: UjetStartOptions) = UjetInternal.start(ujetStartOptions)

    @JvmStatic
    fun getStatus(): UjetStatus = UjetInternal.getStatus()

    @JvmStatic
    fun disconnect(ujetResponseCallback: UjetResponseCallback?) = UjetInternal.disconnect(ujetResponseCallback)

    @JvmStatic
    fun clearUserData() = UjetInternal.clearUserData()

    @JvmStatic
    fun canHandlePush(pushEventData: Map<String, String>): Boolean = UjetInternal.canHandlePush(pushEventData)

    @JvmStatic
    fun setUjetEventNotificationListener(ujetEventListener: UjetEventListener) =
        UjetInternal.setUjetEventListener(ujetEventListener)

    @JvmStatic
    fun setUjetErrorListener(ujetErrorListener: UjetErrorListener) = UjetInternal.setUjetErrorListener(ujetErrorListener)
}
