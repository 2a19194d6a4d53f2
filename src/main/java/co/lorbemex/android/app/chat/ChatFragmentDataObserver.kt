/*
 * Reacts to each change in the chat adapter's data. It refreshes quick replies and scrolls to the
 * newest message unless a fragment flag or the chat service suppresses it. It then clears the
 * one-shot scroll flags and updates the options menu. Last, it registers a pre-draw listener that
 * applies any pending download update on the list's next draw.
 */
package co.lorbemex.android.app.chat

import androidx.recyclerview.widget.RecyclerView

internal class ChatFragmentDataObserver(private val fragment: ChatFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        fragment.refreshQuickReplies()

        if (!fragment.isPaused && !fragment.isRefreshing && !fragment.isFormResubmitting && !fragment.isPendingScrollReset) {
            // Scroll to the last item unless the chat service suppresses it
            val service = fragment.chatService
            if (service != null && !service.skipAutoScroll) {
                // With 10 items this scrolls to position 9; with none, maxOf keeps the target at 0
                // rather than -1.
                fragment.messageRecyclerView?.smoothScrollToPosition(maxOf(0, (fragment.chatAdapter?.itemCount ?: 0) - 1))
            }
        }
        // These two flags suppress the scroll for a single change only, so they are cleared even
        // when the scroll was skipped.
        fragment.isFormResubmitting = false
        fragment.isPendingScrollReset = false

        // Update the options menu while it is enabled and not shown
        if (fragment.configuration.menuEnabled && !fragment.shouldShowMenu) {
            val service = fragment.chatService
            val canPostChatSurvey = service != null && service.chatSessionExists && service.transcriptAvailable
            fragment.updateOptionsMenu(canPostChatSurvey)
        }

        fragment.messageRecyclerView?.let {
            // A new listener is added on every change; it removes itself on its first pre-draw.
            it.viewTreeObserver?.addOnPreDrawListener(ChatFragmentPreDrawListener(fragment))
        }
    }
}
