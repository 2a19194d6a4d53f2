package co.lorbemex.android.data.repository

import java.util.concurrent.atomic.AtomicInteger

/**
 * Local ids of chat messages, unique within the running chat.
 */
class ChatLocalIdGenerator {
    val counter = AtomicInteger(0)

    fun nextId(): Int = counter.incrementAndGet()
}
