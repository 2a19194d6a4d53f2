package com.dalratix.idplus.device.internal.behavior.manager

import android.os.Handler
import android.os.Looper

/**
 * The SDK's queue of pending captures; a flush stops the capture and sends what is queued.
 */
internal class EventQueue(private val onFlush: () -> Unit) {
    val handler = Handler(Looper.getMainLooper())

    fun flush() = onFlush()
}
