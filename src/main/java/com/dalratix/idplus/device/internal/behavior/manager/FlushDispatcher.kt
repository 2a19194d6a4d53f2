package com.dalratix.idplus.device.internal.behavior.manager

import android.os.Looper

/**
 * Runs the queue's flush on the main thread, posting it to the queue's handler
 * when invoked from another thread.
 */
internal class FlushDispatcher(
    private val queue: EventQueue
) : () -> Unit {

    override fun invoke() {
        flushOnMainThread()
    }

    /**
     * From a background thread the flush is posted to the queue's handler, so it runs later, not
     * before this returns.
     */
    fun flushOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            queue.flush()
        } else {
            queue.handler.post { queue.flush() }
        }
    }
}
