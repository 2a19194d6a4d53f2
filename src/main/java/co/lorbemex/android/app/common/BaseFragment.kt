/*
 * Gives fragments shared setup for style, API and context objects, plus accessibility handling of
 * the toolbar hosted by a UjetBaseActivity. injectDependencies fills the lateinit fields and is
 * run again on attach, create and resume, so subclasses can read them from then on. Toolbar title
 * and heading work go through getHeader, which searches the toolbar for a view matching the title
 * text, then marks it as a heading or wires long-press handling. onResume finds the up button by
 * content description, makes it focusable and gives it initial focus. The companion prepares
 * action menu items the same way, so a touch release acts as a click.
 */
package co.lorbemex.android.app.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import co.lorbemex.android.R
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.common.util.TouchEventUtil
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.ui.style.UjetStyle
import java.util.Locale

internal abstract class BaseFragment : Fragment() {

    /**
     * Set in onResume to the first toolbar view whose content description matches "up". It stays
     * null when the toolbar has none, or when the activity is not a UjetBaseActivity.
     */
    var upButton: View? = null
    protected lateinit var ujetStyle: UjetStyle
    protected lateinit var apiManager: ApiManager
    lateinit var ujetContext: UjetContext

    /**
     * Subclasses that override must call super, or the lateinit fields below stay uninitialized. A
     * null context returns early and leaves them uninitialized too, so reading one of them
     * afterwards throws.
     */
    @CallSuper
    protected open fun injectDependencies(context: Context?) {
        if (context == null) {
            return
        }

        val configuration = EntryPointFactory.provideEntryPoint(Configuration::class.java)
        ujetStyle = UjetStyle.getInstance(context, configuration)
        apiManager = Injection.provideApiManager(context)
        ujetContext = Injection.provideUjetContext(context)
    }

    open fun isActive(): Boolean {
        return isAdded
    }

    final override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        injectDependencies(activity)
    }

    /**
     * Passes the hosting activity rather than the given context. When the fragment is not yet
     * attached to an activity, that is null and injection is skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectDependencies(activity)
    }

    /**
     * Collects every toolbar view whose text matches, which Android checks as a case-insensitive
     * containment test, and keeps only the first one. It returns null when the activity is not a
     * UjetBaseActivity, has no toolbar view, or nothing matches.
     */
    private fun getHeader(text: String): View? {
        val viewList: ArrayList<View> = ArrayList()
        var view: View? = null
        val activity = activity as? UjetBaseActivity
        activity?.let { context ->
            context.findViewById<View>(R.id.toolbar)?.findViewsWithText(
                viewList,
                text,
                View.FIND_VIEWS_WITH_TEXT
            )
            view = viewList.firstOrNull()
        }
        return view
    }
    /**
     * Posting to the main looper delays the lookup until the current main-thread work has run. The
     * search therefore sees the toolbar as it stands afterwards.
     */
    protected open fun postTitleAnnouncement(title: String) {
        Handler(Looper.getMainLooper()).post {
            getHeader(title)?.let { announceTitle(it) }
        }
    }

    /**
     * Acts only when the matched view is an action menu item; any other view type is ignored.
     */
    private fun announceTitle(view: View) {
        (view as? ActionMenuItemView)?.let {
            val labelText = it.text.toString()
            TouchEventUtil.handleLongPressAndReleaseEvents(
                it,
                labelText,
                parentFragmentManager
            )
        }

    }

    /**
     * A null title still clears the action bar title, but it skips the heading setup, since there
     * is no text to search for.
     */
    fun setTitleText(titleText: String?) {
        val activity = activity as? UjetBaseActivity ?: return
        val supportActionBar = activity.supportActionBar
        if (supportActionBar != null) {
            supportActionBar.title = titleText
        }
        if (titleText != null) {
            setHeadingText(titleText)
        }
    }

    /**
     * The same string is uppercased for both the action bar and the heading lookup, so the search
     * finds the text exactly as displayed.
     */
    open fun setGreetingTitle() {
        val activity = activity as? UjetBaseActivity ?: return
        val supportActionBar = activity.supportActionBar
        if (supportActionBar != null) {
            val title =
                getString(R.string.ujet_greeting_navigation_title).uppercase(Locale.getDefault())
            supportActionBar.title = title
        }
        setHeadingText(getString(R.string.ujet_greeting_navigation_title).uppercase(Locale.getDefault()))
    }


    /**
     * Calls setupTextViewHeadingIfNeeded, which reads ujetStyle, so injectDependencies must have
     * succeeded before this runs.
     */
    open fun setHeadingText(titleText: String) {
        (getHeader(titleText))?.let { decorView ->
            decorView.let {
                AccessibilityUtil.setHeading(it)
            }
            setupTextViewHeadingIfNeeded(decorView)
        }
    }

    private fun setupTextViewHeadingIfNeeded(view: View) {
        (view as? TextView)?.let {
            val labelText = it.text.toString()
            TouchEventUtil.handleLongPressAndReleaseEvents(
                it,
                labelText,
                parentFragmentManager
            )
            it.typeface = ujetStyle.typeFace
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectDependencies(activity)
        Logger.discard("onCreate %s", javaClass.simpleName)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        Logger.discard("onStart %s", javaClass.simpleName)
    }


    @CallSuper
    override fun onResume() {
        super.onResume()

        // Dependencies are injected again here, so objects obtained from Injection are fetched
        // afresh on each resume.
        val activity = activity as? UjetBaseActivity ?: return
        injectDependencies(activity)
        val viewList: ArrayList<View> = ArrayList()
        activity.findViewById<View>(R.id.toolbar)
            ?.findViewsWithText(viewList, "up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)

        upButton = viewList.firstOrNull()

        // Make the up button focusable for accessibility and give it the initial focus
        if (upButton != null) {
            upButton?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.isClickable = true
                it.makeAccessibleFocusable()
                // The activity title is set to a single space and not left empty.
                activity.title = " "
                // Initial focus moves to the up button only when the shared flag says the back
                // button was not the last thing clicked.
                if (!AccessibilityUtil.isBackButtonClicked) {
                    AccessibilityUtil.setupInitialFocus(
                        activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager,
                        it
                    )
                }
            }
        }

        // The action bar title is marked as a heading again on each resume.
        val supportActionBar = activity.supportActionBar
        if (supportActionBar != null) {
            val titleText = supportActionBar.title
            titleText?.let {
                setHeadingText(it.toString())
            }
        }

    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        Logger.discard("onStop %s", javaClass.simpleName)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.discard("onDestroyView %s", javaClass.simpleName)
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        Logger.discard("onDestroy %s", javaClass.simpleName)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.discard("onViewCreated %s", javaClass.simpleName)
    }

    companion object {

        // Finds the toolbar's action menu item with the given id and makes it focusable for accessibility.
        @SuppressLint("ClickableViewAccessibility")
        fun getMenuItemView(toolbar: Toolbar, itemId: Int): ActionMenuItemView? {
            // Only ActionMenuViews that are direct children of the toolbar are searched. The
            // result is null when no item has the given id, and the focus setup is applied only to
            // a match.
            val v = toolbar.children.filterIsInstance<ActionMenuView>()
                .flatMap { it.children.filterIsInstance<ActionMenuItemView>() }
                .find { it.itemData.itemId == itemId }?.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    isClickable = true
                    makeAccessibleFocusable()
                }
            return v
        }

        /**
         * Clearing the tooltip means a long press on the view shows no tooltip.
         */
        private fun View.makeAccessibleFocusable() {
            setOnTouchListener(::handleTouchAsClick)
            tooltipText = null
        }

        /**
         * Consuming ACTION_UP after performClick keeps the view's own touch handling from clicking
         * a second time. Returning false for every other event leaves those to the default
         * handling.
         */
        private fun handleTouchAsClick(view: View, motionEvent: MotionEvent): Boolean =
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                view.performClick()
                true
            } else {
                false
            }
    }
}
