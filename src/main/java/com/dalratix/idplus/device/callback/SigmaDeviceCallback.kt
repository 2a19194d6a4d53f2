package com.dalratix.idplus.device.callback

import com.dalratix.idplus.device.error.SigmaDeviceError

/** How the device-risk SDK tells its host about the device session. */
interface SigmaDeviceCallback {
    fun onSessionCreated(sessionToken: String)

    fun onError(errorType: SigmaDeviceError, errorMsg: String?)
}
