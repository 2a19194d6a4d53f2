/*
 * Announces a navigation menu item's title, then shows the item only when the fragment's
 * shouldShowMenu is true.
 */
package co.lorbemex.android.app.chat

import android.view.MenuItem

internal class NavigationMenuItemTitleAction(private val fragment: ChatFragment) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        fragment.postTitleAnnouncement(item.title.toString())
        item.isVisible = fragment.shouldShowMenu
    }
}
