package co.lorbemex.android.app.chat.data

/**
 * Told when the messages of a ChatMessageDataSource change.
 */
interface ChatMessageChangeListener {
    fun onMessagesPrepended(count: Int)
    fun onDataChanged()
}
