package com.dalratix.idplus.device.internal.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

/** Something the SDK's thread hands its results to. */
internal interface ThreadCallback<T>

/**
 * The SDK's own thread. Messages of what = 3 flush the behaviour events.
 */
internal class DalratixThread(name: String, private val onFlush: () -> Unit) : HandlerThread(name) {
    var handler: Handler? = null
        private set

    override fun onLooperPrepared() {
        handler = Handler(looper) { message: Message ->
            if (message.what == 3) onFlush()
            true
        }
    }

    fun post(action: () -> Unit) {
        handler?.post(action)
    }
}
