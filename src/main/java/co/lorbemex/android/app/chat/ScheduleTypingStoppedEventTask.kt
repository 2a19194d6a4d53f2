package co.lorbemex.android.app.chat

import java.util.TimerTask

/**
 * Sends typing stopped when the user has not typed for a while.
 */
internal class ScheduleTypingStoppedEventTask(private val presenter: ChatPresenter) : TimerTask() {
    override fun run() {
        presenter.chatManager.sendTypingStopped()
    }
}
