/*
 * Runs once, on the message list's next pre-draw, to apply a pending attachment download update
 * and clear its flag.
 */
package co.lorbemex.android.app.chat

import android.view.ViewTreeObserver

internal class ChatFragmentPreDrawListener(private val fragment: ChatFragment) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removing itself first keeps the listener one-shot, since the data observer adds a new
        // one on each change.
        fragment.messageRecyclerView?.viewTreeObserver?.removeOnPreDrawListener(this)
        if (fragment.isDownloadPending) {
            fragment.updateDownloadAttachmentView()

            // Reset the flag.
            fragment.isDownloadPending = false
        }
        // Returning true lets the pending draw go ahead.
        return true
    }
}
