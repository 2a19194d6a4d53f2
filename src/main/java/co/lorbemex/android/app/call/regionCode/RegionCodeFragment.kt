/*
 * Shows a searchable list of countries and hands the chosen region code back to the parent
 * fragment manager as a fragment result. onCreate reads the request key and code from the
 * arguments and builds a presenter. onCreateView wires the list adapter, the search field's text
 * watcher and the toolbar menu. The presenter answers through showCountries, close and
 * returnRegionCode. On each resume, D-pad handlers are bound to the toolbar buttons, the search
 * field and the visible rows, and they are bound again on every scroll so that recycled rows act
 * for their current positions.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.extensions.setupMenu
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.ui.style.UjetViewStyler

internal class RegionCodeFragment @Keep constructor() : BaseFragment(), RegionCodeContract.View {
    private var presenter: RegionCodePresenter? = null
    private var countryListView: ListView? = null
    private var searchEditText: EditText? = null
    /**
     * When this stays null, returnRegionCode builds a result but delivers nothing.
     */
    private var requestKey: String? = null
    /**
     * Int.MIN_VALUE is the value used when no request code was passed, and it is copied unchanged
     * into the result bundle.
     */
    private var requestCode = Int.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            requestKey = it.getString("args_request_key", null)
            requestCode = it.getInt("args_request_code", Int.MIN_VALUE)
        }
        // Without a context the presenter stays null, so every later presenter?. call does
        // nothing.
        val context = context ?: return
        presenter = RegionCodePresenter(
            LocalRepository.getInstance(context, Configuration.provideConfiguration()),
            this
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = activity ?: return null
        val view: View = inflater.inflate(R.layout.ujet_fragment_region_code, container, false)

        val style = ujetStyle
        UjetViewStyler.styleFragmentBackground(style, view)

        countryListView = view.findViewById<ListView>(R.id.country_list_view)?.apply {
            // The adapter starts empty and is filled later by showCountries. Its callback sets the
            // divider to 1 px for group positions 0 and 1 and to 2 px for every later group.
            adapter = CountryListAdapter(
                activity,
                ujetStyle,
                ArrayList<Country?>(),
                { groupPos: Int ->
                    dividerHeight = if (groupPos < 2) 1 else 2
                }
            )
            onItemClickListener = onCountryItemClick(fragment = this@RegionCodeFragment)
        }

        searchEditText = view.findViewById<EditText>(R.id.country_search)?.also {
            UjetViewStyler.stylePrimaryEditText(ujetStyle, it)
            UjetViewStyler.overrideTypeface(ujetStyle, it)
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    // Every edit sends the whole current text to the presenter, including an empty
                    // string once the field is cleared.
                    presenter?.searchCountries(s.toString())
                }
            })
        }

        val orientation: Int = Degrees.getDisplayOrientation(context)
        // In landscape the list is given the full display height in pixels, taken from the display
        // metrics rather than the parent's size.
        if (Degrees.isLandscape(orientation)) {
            countryListView?.let { listView ->
                val params = listView.layoutParams
                params.height = resources.displayMetrics.heightPixels
                listView.layoutParams = params
            }
        }

        // Exit finishes the hosting activity and Up pops this fragment. Any other item returns
        // false, so the menu event stays unhandled and other handlers can still take it.
        setupMenu(
            currentFragment = this,
            menuId = R.menu.ujet_menu_exit,
            onPrepareMenu = { menuItem ->
                postTitleAnnouncement(menuItem.title.toString())
            },
            listener = { item ->
                when (item) {
                    R.id.ujet_menu_item_exit -> {
                        activity.finish()
                    }
                    android.R.id.home -> {
                        parentFragmentManager.popBackStack()
                    }
                    else -> {
                        return@setupMenu false
                    }
                }
                return@setupMenu true
            }
        )

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view references are dropped; the presenter survives, so it can still call
        // showCountries, which then sees a null list.
        countryListView = null
        searchEditText = null
    }

    override fun onResume() {
        super.onResume()

        presenter?.start()

        val listView = countryListView
        // The 200 ms delay gives the list time to lay out its rows before the first one is asked
        // to take focus.
        listView?.postDelayed(Runnable { focusFirstChild(this) }, 200)

        setupKeyboardAccessibilityLater()
    }

    private fun setupKeyboardAccessibilityLater() {
        // Posting to the root view defers the binding until after the current layout pass, when
        // the toolbar's menu views and the list's rows exist.
        view?.post {
            setupKeyboardAccessibility(this)
        }
    }

    override fun showCountries(countries: List<Country>) {
        val adapter = countryListView?.adapter as CountryListAdapter
        // The adapter is detached while its contents are replaced and then attached again, so the
        // ListView rebuilds its rows from the new data.
        countryListView?.adapter = null
        adapter.clear()
        adapter.addAll(countries)
        countryListView?.adapter = adapter
    }

    override fun close() {
        // The flag is set before the fragment leaves the back stack.
        AccessibilityUtil.isCountryCodeClicked = true
        parentFragmentManager.popBackStack()
    }

    /**
     * Makes the first item of the list focusable and requests [View.requestFocus] on it.
     */
    private fun focusFirstChild(fragment: RegionCodeFragment) {
        val listView = fragment.countryListView
        // getChildAt works on visible rows, so index 0 is the topmost visible row, which is not
        // item 0 once the list has scrolled.
        val firstChild = listView?.getChildAt(DEFAULT_POSITION)
        firstChild?.isFocusable = true
        listView?.getChildAt(DEFAULT_POSITION)?.requestFocus()
    }

    private fun scrollToPositionAndFocus(listView: ListView, newPosition: Int) {
        listView.smoothScrollToPosition(newPosition)
        // If the smooth scroll has not brought the row on screen after 200 ms, focusChildAt finds
        // it outside the visible range and changes nothing.
        listView.postDelayed({ focusChildAt(this, listView, newPosition) }, 200)
    }

    fun setKeyListenerOnVisibleItems(countryListView: ListView) {
        val total = countryListView.adapter?.count ?: 0
        val firstVisiblePosition = countryListView.firstVisiblePosition
        val lastVisiblePosition = countryListView.lastVisiblePosition
        // Adapter positions are turned into child indexes by subtracting the first visible
        // position. For example, with rows 10 to 15 visible, children 0 to 5 are bound to items 10
        // to 15.
        for (position in firstVisiblePosition..lastVisiblePosition) {
            val child = countryListView.getChildAt(position - firstVisiblePosition)
            if (child != null) {
                val country = countryListView.adapter.getItem(position) as Country
                // Each call replaces the row's earlier handlers, so a recycled row always acts for
                // the item it shows now. Enter and click both select the same country.
                AccessibilityUtil.setupKeyboardAccessibility(
                    view = child,
                    onDpadDown = {
                        handleArrowKeyNavigation(this, countryListView, position, total, isForward = true)
                        true
                    },
                    onDpadUp = {
                        handleArrowKeyNavigation(this, countryListView, position, total, isForward = false)
                        true
                    },
                    onEnter = { presenter?.selectCountry(country); true }
                )
                child.setOnClickListener { onCountryClick(this, country, it) }
            }
        }
    }

    companion object {
        private const val DEFAULT_POSITION = 0

        private fun onCountryClick(
            fragment: RegionCodeFragment,
            country: Country,
            view: View
        ) {
            fragment.presenter?.selectCountry(country)
        }

        private fun onCountryItemClick(
            fragment: RegionCodeFragment
        ): AdapterView.OnItemClickListener {
            return AdapterView.OnItemClickListener { adapterView, _, position, _ ->
                fragment.presenter?.selectCountry(
                    adapterView.adapter.getItem(position) as Country
                )
            }
        }

        private fun setupKeyboardAccessibility(
            fragment: RegionCodeFragment
        ) {
            val activity = fragment.activity
            val toolbar: Toolbar? = activity?.findViewById(R.id.toolbar)
            // The toolbar is looked up in the activity, and if it is missing no key handling is
            // bound at all.
            if (toolbar != null) {
                val endButton: View? = BaseFragment.getMenuItemView(
                    toolbar,
                    R.id.ujet_menu_item_exit
                )
                // D-pad down from either toolbar button moves focus to the search field, and down
                // from the search field moves focus to the topmost visible row.
                AccessibilityUtil.setupKeyboardAccessibility(
                    view = endButton,
                    onDpadDown = { fragment.searchEditText?.requestFocus(); true }
                )
                AccessibilityUtil.setupKeyboardAccessibility(
                    view = fragment.upButton,
                    onDpadDown = { fragment.searchEditText?.requestFocus(); true }
                )
                AccessibilityUtil.setupKeyboardAccessibility(
                    view = fragment.searchEditText,
                    onDpadDown = {
                        fragment.countryListView?.getChildAt(DEFAULT_POSITION)?.requestFocus()
                        true
                    }
                )

                val listView: ListView? = fragment.countryListView
                if (listView != null) {
                    fragment.setKeyListenerOnVisibleItems(listView)
                    listView.setOnScrollListener(listViewKeyNavigationListener(listView, fragment))
                }
            }
        }

        private fun listViewKeyNavigationListener(
            listView: ListView,
            fragment: RegionCodeFragment
        ): AbsListView.OnScrollListener {
            return object : AbsListView.OnScrollListener {
                override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                    // no impl
                }

                override fun onScroll(
                    view: AbsListView?,
                    firstVisibleItem: Int,
                    visibleItemCount: Int,
                    totalItemCount: Int
                ) {
                    // This runs on every scroll callback, so rows that scroll into view get
                    // handlers keyed to their new positions.
                    fragment.setKeyListenerOnVisibleItems(listView)
                }
            }
        }

        private fun focusChildAt(fragment: RegionCodeFragment, listView: ListView, position: Int) {
            val firstVisiblePosition = listView.firstVisiblePosition
            val lastVisiblePosition = listView.lastVisiblePosition
            val offset = position - firstVisiblePosition
            // The offset must fall inside the visible window. For example, with position 7 and
            // rows 5 to 12 visible, the offset is 2 and child 2 is focused; position 3 gives -2,
            // and the method returns.
            if (offset < 0 || offset > lastVisiblePosition - firstVisiblePosition) {
                // The child is not visible
                return
            }
            val child = listView.getChildAt(offset)
            if (child != null) {
                child.isFocusable = true
                child.requestFocus()
            }
        }

        private fun handleArrowKeyNavigation(
            fragment: RegionCodeFragment,
            listView: ListView,
            currentPosition: Int,
            itemCount: Int,
            isForward: Boolean
        ) {
            val nextPosition = if (isForward) currentPosition + 1 else currentPosition - 1
            // Moving up from item 0 gives -1 and sends focus back to the search field. A target at
            // or past itemCount matches neither branch, so the key is consumed and focus stays
            // where it is.
            if (nextPosition == -1) {
                // Focus on the EditText above
                fragment.searchEditText?.requestFocus()
            } else if (nextPosition in 0 until itemCount) {
                val firstVisiblePosition = listView.firstVisiblePosition
                val lastVisiblePosition = listView.lastVisiblePosition
                if (isForward) {
                    // Moving down to the last or second-to-last visible row scrolls first. For
                    // example, with rows 0 to 8 visible, a target of 7 scrolls, while a target of
                    // 5 is focused at once.
                    if (nextPosition >= lastVisiblePosition - 1) {
                        // The next child is at the bottom edge of the visible area,
                        // scroll down a bit to focus on it.
                        fragment.scrollToPositionAndFocus(listView, nextPosition)
                    } else {
                        focusChildAt(fragment, listView, nextPosition)
                    }
                } else {
                    // Moving up into the top two visible rows scrolls first. For example, with
                    // rows 4 to 12 visible, targets 4 and 5 scroll, while 6 is focused directly.
                    if (nextPosition <= firstVisiblePosition + 1) {
                        // The next child is at the top edge of the visible area,
                        // scroll up a bit to focus on it.
                        fragment.scrollToPositionAndFocus(listView, nextPosition)
                    } else {
                        focusChildAt(fragment, listView, nextPosition)
                    }
                }
            }
        }
    }

    override fun returnRegionCode(regionCode: String) {
        // nothing to do if not added
        if (!isAdded) {
            return
        }

        // The result carries the code, the request code from the arguments (or Int.MIN_VALUE) and
        // RESULT_OK, and it is delivered only to listeners registered on the request key.
        val result = bundleOf(
            "region_code" to regionCode,
            "request_code" to requestCode,
            "result_code" to Activity.RESULT_OK
        )

        // set result on request key
        requestKey?.let { key -> parentFragmentManager.setFragmentResult(key, result) }
    }
}
