/*
 * Builds the chat actions panel from a layout. It has a close button and three actions: select
 * photo from library, take photo and co-browse. Each can fire through the ChatActionsMenuListener.
 * The style options and hidePhotoOptions decide which items are shown, and setSendPhotoEnabled can
 * later toggle the two photo items. Clicks go through the private companion helpers to the
 * listener. Every item also gets a key listener that calls handleMenuKey with a type string. That
 * handler moves focus in the fixed order close, library, camera, co-browse, skipping items that
 * are not VISIBLE, and it treats Enter as a click.
 */
package co.lorbemex.android.app.chat.view

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.common.ui.domain.ChatActionsMenuStyle
import co.lorbemex.android.ui.extensions.setVisibility
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.StyleUtil

@SuppressLint("ViewConstructor")
class ChatActionsMenuView(
    context: FragmentActivity,
    ujetStyle: UjetStyle,
    options: UjetStylesOptions?,
    hidePhotoOptions: Boolean,
    private val listener: ChatActionsMenuListener
) : LinearLayout(context) {

    private val takePhotoContainer: LinearLayout
    private val selectPhotoFromLibraryContainer: LinearLayout
    private val cobrowseContainer: LinearLayout
    private val closeButton: TextView
    /**
     * May be null when no custom styles are given. Every "visible == false" check below is then
     * false, so all items get the flag for showing.
     */
    private val chatActionsMenuStyle: ChatActionsMenuStyle?

    interface ChatActionsMenuListener {
        fun onClose()

        fun onCobrowse()

        fun onTakePhoto()

        fun onSelectPhotoFromLibrary()
    }

    /**
     * Each item is styled, given a click listener and given a key listener. Every container is
     * assigned inside its apply block, so all non-null fields are set before init ends.
     */
    init {
        View.inflate(context, R.layout.ujet_view_chat_menu_actions, this)
        // The panel itself does not take focus; focus moves between its items through
        // handleMenuKey.
        isFocusable = false

        // Get chat action menu style
        chatActionsMenuStyle = options?.chatStyles?.chatActionsMenuStyle

        // Menu title
        val title = findViewById<TextView>(R.id.title).apply {
            text = context.getString(R.string.ujet_chat_action_menu_title)
            UjetViewStyler.overrideTypeface(ujetStyle, this)
            setTextColor(ujetStyle.textPrimaryColor)
        }

        // Close button
        closeButton = findViewById<TextView>(R.id.close_btn).apply {
            text = context.getString(R.string.ujet_chat_form_close)
            UjetViewStyler.overrideTypeface(ujetStyle, this)
            setTextColor(ujetStyle.textPrimaryColor)

            setOnClickListener {
                closeClick(listener, it)
            }
            // The type string must match a branch in handleMenuKey; an unknown string makes the
            // handler return false.
            bindTypeKeyListener(this, "closeButton")
        }

        // Co-Browse menu item
        cobrowseContainer = findViewById<LinearLayout>(R.id.cobrowse_container).apply {
            // The first argument is true only when the co-browse icon style explicitly sets
            // visible to false. A missing style or a missing flag leaves it false.
            setVisibility(
                chatActionsMenuStyle?.cobrowseIcon?.visible == false,
                View.GONE,
                View.VISIBLE
            )

            setOnClickListener {
                cobrowseClick(listener, it)
            }

            // Set styles
            val cobrowseText = this.findViewById<TextView>(R.id.cobrowse_text).apply {
                setTextColor(ujetStyle.textPrimaryColor)
                UjetViewStyler.overrideTypeface(ujetStyle, this)
            }
            bindTypeKeyListener(this, "cobrowse")
        }

        // Select photo menu item
        selectPhotoFromLibraryContainer = findViewById<LinearLayout>(R.id.select_photo_from_library_container).apply {
            // hidePhotoOptions overrides the style. When it is true, both photo items get the hide
            // flag whatever the icon style says.
            val hideSelectFromLibrary = if (hidePhotoOptions) {
                true
            } else {
                chatActionsMenuStyle?.selectPhotoFromLibraryIcon?.visible == false
            }
            setVisibility(hideSelectFromLibrary, View.GONE, View.VISIBLE)

            setOnClickListener {
                selectPhotoClick(listener, it)
            }

            // Set styles
            val selectPhotoText = this.findViewById<TextView>(R.id.select_photo_from_library_text).apply {
                setTextColor(ujetStyle.textPrimaryColor)
                UjetViewStyler.overrideTypeface(ujetStyle, this)
            }

            // A11y
            contentDescription = context.getString(R.string.ujet_chat_select_from_library)
            bindTypeKeyListener(this, "selectPhotoFromLibrary")
        }

        // Take photo menu item
        takePhotoContainer = findViewById<LinearLayout>(R.id.take_photo_container).apply {
            val hideTakePhoto = if (hidePhotoOptions) {
                true
            } else {
                chatActionsMenuStyle?.cameraIcon?.visible == false
            }
            setVisibility(hideTakePhoto, View.GONE, View.VISIBLE)

            setOnClickListener {
                takePhotoClick(listener, it)
            }
            // Set styles
            val takePhotoText = this.findViewById<TextView>(R.id.take_photo_text).apply {
                setTextColor(ujetStyle.textPrimaryColor)
                UjetViewStyler.overrideTypeface(ujetStyle, this)
            }

            // A11y
            contentDescription = context.getString(R.string.ujet_photo_take)
            bindTypeKeyListener(this, "takePhoto")
        }

        // Default icon
        findViewById<ImageView>(R.id.take_photo_icon).apply {
            // Uses the configured camera icon when one is set, with ujet_ic_photo as the default.
            StyleUtil.setButtonImageOfDefault(
                context,
                ujetStyle,
                this,
                chatActionsMenuStyle?.cameraIcon?.icon,
                R.drawable.ujet_ic_photo,
                false
            )
        }

        // Default icon
        findViewById<ImageView>(R.id.select_photo_from_library_icon).apply {
            StyleUtil.setButtonImageOfDefault(
                context,
                ujetStyle,
                this,
                chatActionsMenuStyle?.selectPhotoFromLibraryIcon?.icon,
                R.drawable.ujet_ic_photo_library,
                false
            )
        }
    }

    /**
     * Exposes the co-browse container to callers, for example to toggle or locate it.
     */
    fun getCoBrowseButtonView(): LinearLayout {
        return cobrowseContainer
    }

    /**
     * Wraps the shared companion handler so that each view passes its type and this menu instance.
     */
    fun bindTypeKeyListener(view: View, type: String) {
        view.setOnKeyListener { v, keyCode, event ->
            ChatActionsMenuView.handleMenuKey(
                type,
                this@ChatActionsMenuView,
                v,
                keyCode,
                event
            )
        }
    }

    /**
     * Changes only the enabled state of the two photo items. Their visibility, and so the focus
     * order in handleMenuKey, stays the same.
     */
    fun setSendPhotoEnabled(enabled: Boolean) {
        takePhotoContainer.isEnabled = enabled
        selectPhotoFromLibraryContainer.isEnabled = enabled
    }

    companion object {
        /**
         * The click helpers ignore the view argument and forward directly to the listener.
         */
        private fun closeClick(listener: ChatActionsMenuListener, view: View) {
            listener.onClose()
        }

        private fun cobrowseClick(listener: ChatActionsMenuListener, view: View) {
            listener.onCobrowse()
        }

        private fun takePhotoClick(listener: ChatActionsMenuListener, view: View) {
            listener.onTakePhoto()
        }

        private fun selectPhotoClick(listener: ChatActionsMenuListener, view: View) {
            listener.onSelectPhotoFromLibrary()
        }

        /**
         * Consumes every ACTION_DOWN for the four known types, including keys with no branch,
         * which are swallowed without effect. It returns false for other actions, a null event or
         * an unknown type, leaving those to default handling. Focus order from top to bottom is
         * close, library, camera, co-browse.
         */
        fun handleMenuKey(
            keyType: String,
            thizz: ChatActionsMenuView,
            v: View?,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            when (keyType) {
                "closeButton" -> {
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP -> {}
                            // Focus goes to the first visible item below the close button.
                            // Example: with hidePhotoOptions true, both photo items are hidden, so
                            // Down goes straight to co-browse if it is visible. When nothing is
                            // visible, focus stays put.
                            KeyEvent.KEYCODE_DPAD_DOWN,
                            KeyEvent.KEYCODE_TAB -> {
                                // If select photo style available
                                if (thizz.selectPhotoFromLibraryContainer.visibility == VISIBLE) {
                                    thizz.selectPhotoFromLibraryContainer.requestFocus()
                                } else if (thizz.takePhotoContainer.visibility == VISIBLE) {
                                    thizz.takePhotoContainer.requestFocus()
                                } else if (thizz.cobrowseContainer.visibility == VISIBLE) {
                                    thizz.cobrowseContainer.requestFocus()
                                }
                            }
                            // Enter acts like a click and calls the same listener method.
                            KeyEvent.KEYCODE_ENTER -> {
                                thizz.listener?.onClose()
                            }
                        }
                        return true
                    }
                }

                "cobrowse" -> {
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            // Going up from co-browse prefers the camera item, then the library
                            // item, then the close button, which is always a target.
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // If take photo style available
                                if (thizz.takePhotoContainer.visibility == VISIBLE) {
                                    thizz.takePhotoContainer.requestFocus()
                                } else if (thizz.selectPhotoFromLibraryContainer.visibility == VISIBLE) {
                                    thizz.selectPhotoFromLibraryContainer.requestFocus()
                                } else {
                                    thizz.closeButton.requestFocus()
                                }
                            }
                            // Co-browse is the last item, so Down and Tab do nothing but are still
                            // consumed.
                            KeyEvent.KEYCODE_DPAD_DOWN,
                            KeyEvent.KEYCODE_TAB -> {
                                // noop
                            }
                            KeyEvent.KEYCODE_ENTER -> {
                                thizz.listener?.onCobrowse()
                            }
                        }
                        return true
                    }
                }

                "takePhoto" -> {
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            // Going up from the camera skips to the close button when the library
                            // item is hidden.
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                // If select photo style available
                                if (thizz.selectPhotoFromLibraryContainer.visibility == VISIBLE) {
                                    thizz.selectPhotoFromLibraryContainer.requestFocus()
                                } else {
                                    thizz.closeButton.requestFocus()
                                }
                            }
                            // Down from the camera can only reach co-browse; when co-browse is
                            // hidden, focus stays on the camera.
                            KeyEvent.KEYCODE_DPAD_DOWN,
                            KeyEvent.KEYCODE_TAB -> {
                                // If cobrowse style available
                                if (thizz.cobrowseContainer.visibility == VISIBLE) {
                                    thizz.cobrowseContainer.requestFocus()
                                }
                            }
                            KeyEvent.KEYCODE_ENTER -> {
                                thizz.listener?.onTakePhoto()
                            }
                        }
                        return true
                    }
                }

                "selectPhotoFromLibrary" -> {
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            // The library item is the first one below the close button, so Up
                            // always returns there.
                            KeyEvent.KEYCODE_DPAD_UP -> {
                                thizz.closeButton.requestFocus()
                            }
                            // Down from the library item skips a hidden camera item and goes to
                            // co-browse.
                            KeyEvent.KEYCODE_DPAD_DOWN,
                            KeyEvent.KEYCODE_TAB -> {
                                // If take photo style available
                                if (thizz.takePhotoContainer.visibility == VISIBLE) {
                                    thizz.takePhotoContainer.requestFocus()
                                } else if (thizz.cobrowseContainer.visibility == VISIBLE) {
                                    thizz.cobrowseContainer.requestFocus()
                                }
                            }
                            KeyEvent.KEYCODE_ENTER -> {
                                thizz.listener?.onSelectPhotoFromLibrary()
                            }
                        }
                        return true
                    }
                }
            }
            // Reached for a null event, a non-DOWN action or an unrecognised type, so the view's
            // default key handling still applies.
            return false
        }
    }
}
