package com.dalratix.idplus.device.internal.logger

import android.util.Log

internal object AppLogger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
