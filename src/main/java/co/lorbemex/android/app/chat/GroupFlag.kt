package co.lorbemex.android.app.chat

/**
 * Marks a message as the first (START) or last (END) of a group of messages from one sender.
 */
enum class GroupFlag {
    START, END
}
