/*
 * Tracks whether pull-to-refresh is allowed, based on how the message list scrolls.
 */
package co.lorbemex.android.app.chat

import androidx.recyclerview.widget.RecyclerView

internal class ChatFragmentScrollListener(private val fragment: ChatFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A positive dy disables refresh. Otherwise refresh comes back only once the list cannot
        // scroll further up, and this also clears the refreshing flag.
        if (dy > 0) {
            fragment.canRefresh = false
        } else if (!recyclerView.canScrollVertically(-1)) {
            fragment.canRefresh = true
            if (fragment.isRefreshing) {
                fragment.isRefreshing = false
            }
        }
    }
}
