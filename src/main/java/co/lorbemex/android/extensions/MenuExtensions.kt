package co.lorbemex.android.extensions

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment

/**
 * Puts the menu [menuId] in the host's toolbar while this fragment shows: [menuCallback] readies
 * it each time it is drawn, [itemSelectedCallback] hears the chosen item's id (the up button's
 * too) and tells whether it handled it.
 */
fun Fragment.registerNavigationBarMenu(
    menuId: Int,
    menuCallback: (Menu) -> Unit,
    itemSelectedCallback: (Int) -> Boolean
) {
    val manager = childFragmentManager
    manager.findFragmentByTag(MENU_FRAGMENT_TAG)?.let { manager.beginTransaction().remove(it).commitNow() }
    manager.beginTransaction().add(NavigationBarMenuFragment(menuId, menuCallback, itemSelectedCallback), MENU_FRAGMENT_TAG).commitNow()
}

/**
 * [registerNavigationBarMenu] with [onPrepareMenu] told of each item.
 */
fun Fragment.setupMenu(
    menuId: Int,
    onPrepareMenu: (MenuItem) -> Unit,
    listener: (Int) -> Boolean,
    currentFragment: Fragment = this
) {
    currentFragment.registerNavigationBarMenu(menuId, { menu ->
        for (i in 0 until menu.size()) onPrepareMenu(menu.getItem(i))
    }, listener)
}

private const val MENU_FRAGMENT_TAG = "co.lorbemex.android.menu"

/**
 * The options menu of the fragment it is a child of. Recreated by the system without its
 * callbacks, it shows nothing until its parent registers the menu again.
 */
internal class NavigationBarMenuFragment(
    private val menuId: Int = 0,
    private val menuCallback: ((Menu) -> Unit)? = null,
    private val itemSelectedCallback: ((Int) -> Boolean)? = null
) : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(menuCallback != null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menuCallback?.invoke(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        itemSelectedCallback?.invoke(item.itemId) ?: super.onOptionsItemSelected(item)
}
