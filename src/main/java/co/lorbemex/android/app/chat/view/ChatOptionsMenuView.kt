/*
 * Builds the chat options sheet, which has a styled title, a close action, an end-chat button and
 * a download-transcript row; each reports to a ChatMenuOptionsListener on click or Enter. Every
 * action view gets the same key handler, tagged with a string, so D-pad and Tab move focus between
 * the rows in a fixed order and skip hidden ones. Download state is driven through
 * updateDownloadButtonUI, which a click also calls first to show progress before asking the
 * listener. An error shows an icon that clears itself on a timer.
 */
package co.lorbemex.android.app.chat.view

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.modulemanager.common.ui.domain.EndButtonStyle
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.extensions.setVisibility
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.StyleUtil
import co.lorbemex.android.ui.widgets.UjetProgressBar
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * View for chat options menu.
 */
@SuppressLint("ViewConstructor")
class ChatOptionsMenuView internal constructor(
    context: FragmentActivity,
    hideEndChat: Boolean,
    endButtonStyle: EndButtonStyle?,
    ujetStyle: UjetStyle,
    private val listener: ChatMenuOptionsListener
) : LinearLayout(context) {

    private val closeButton: TextView
    /**
     * Public so callers can reach the end-chat button directly; the key handler also reads its
     * visibility when picking focus targets.
     */
    val endChatButton: FancyButton
    val downloadTranscriptLayout: LinearLayout
    private val downloadProgressBar: UjetProgressBar
    private val downloadErrorIcon: ImageView
    /**
     * Main-thread scope, so the delayed reset of the error icon touches views on the UI thread.
     */
    private val scope = MainScope()

    init {
        inflate(context, R.layout.ujet_view_chat_menu_options, this)
        // The root takes no focus itself, so key focus lands on the close, download and end-chat
        // views that carry key listeners.
        isFocusable = false

        findViewById<TextView>(R.id.title).apply {
            text = context.getString(R.string.ujet_chat_action_menu_title)
            UjetViewStyler.overrideTypeface(ujetStyle, this)
            setTextColor(ujetStyle.textPrimaryColor)
        }

        closeButton = findViewById<TextView>(R.id.close_btn).apply {
            text = context.getString(R.string.ujet_chat_form_close)
            UjetViewStyler.overrideTypeface(ujetStyle, this)
            setOnClickListener { onCloseClick(listener, it) }
            setTextColor(ujetStyle.textPrimaryColor)
            // The tag string must match a branch in handleKeyEvent; any other string makes every
            // key fall through unhandled.
            bindKeyListener(this, "closeButton")
        }

        val backIcon: ImageView = findViewById(R.id.ic_back)

        endChatButton = findViewById<FancyButton>(R.id.chat_ended_button).apply {
            // GONE when the host asks to hide end chat or the style sets visible to false. With a
            // null style, null == false is false, so hideEndChat alone decides.
            setVisibility(
                hideEndChat || endButtonStyle?.visible == false,
                View.GONE,
                View.VISIBLE
            )
            StyleUtil.updateFontStyle(context, this, endButtonStyle?.font, ujetStyle)
            setOnClickListener { onEndChatClick(listener, it) }
            bindKeyListener(this, "endChatButton")
        }

        downloadTranscriptLayout = findViewById<LinearLayout>(
            R.
                id.download_transcript_container
        ).apply {
            // Passes the outer view so a click can switch the row into its progress state before
            // the listener runs.
            setOnClickListener { onDownloadClick(optionsMenuView = this@ChatOptionsMenuView, listener = listener, it) }
            findViewById<TextView>(R.id.download_transcript_text).apply {
                setTextColor(ujetStyle.textPrimaryColor)
                UjetViewStyler.overrideTypeface(ujetStyle, this)
            }
            bindKeyListener(this, "downloadTranscript")
        }

        downloadProgressBar = findViewById(R.id.download_transcript_progress_bar)

        downloadErrorIcon = findViewById(R.id.download_transcript_error_icon)

        findViewById<LinearLayout>(R.id.chat_options_menu_container).apply {
            // The resource drawable is cast to GradientDrawable so it can be tinted with the
            // style's background colour; a resource of any other drawable type makes the cast
            // throw.
            val roundedCorner =
                ContextCompat.getDrawable(context, R.drawable.ujet_bottom_sheet_rounded_corner) as GradientDrawable
            roundedCorner.setColor(ujetStyle.primaryBackgroundColor)
            background = roundedCorner
        }
    }

    /**
     * Listener for the chat options menu actions.
     */
    interface ChatMenuOptionsListener {
        fun onCloseRequested()

        fun onEndChatRequested()

        fun onDownloadRequested()
    }

    fun getEndChatButtonText() = endChatButton.text

    /**
     * Sends every key event of the view to handleKeyEvent with its type tag, so all focus logic
     * lives in the companion.
     */
    private fun bindKeyListener(view: View, type: String) {
        view.setOnKeyListener { v, keyCode, event ->
            handleKeyEvent(type, this, v, keyCode, event)
        }
    }

    /**
     * Drives the download row. The progress bar shows while isInProgress, and showError shows the
     * error icon, which a coroutine hides after 2000 ms while re-enabling the row. Example: (true,
     * false) shows progress and disables the row; (false, false) hides progress and enables it.
     */
    fun updateDownloadButtonUI(isInProgress: Boolean, showError: Boolean) {
        downloadProgressBar.setVisibility(isInProgress, View.VISIBLE, View.GONE)
        downloadTranscriptLayout.isEnabled = !showError && !isInProgress
        if (showError) {
            downloadErrorIcon.setVisibility(true, View.VISIBLE, View.GONE)
            // delay suspends without blocking the main thread. Each error call launches its own
            // timer, so two errors within 2000 ms each run a reset.
            scope.launch {
                delay(2000)
                downloadErrorIcon.setVisibility(false, View.VISIBLE, View.GONE)
                downloadTranscriptLayout.isEnabled = true
            }
        }
        downloadTranscriptLayout.isEnabled = !isInProgress
    }

    private companion object {
        fun onCloseClick(listener: ChatMenuOptionsListener, view: View) {
            listener.onCloseRequested()
        }

        fun onEndChatClick(listener: ChatMenuOptionsListener, view: View) {
            listener.onEndChatRequested()
        }

        fun onDownloadClick(
            optionsMenuView: ChatOptionsMenuView,
            listener: ChatMenuOptionsListener,
            view: View
        ) {
            // Shows progress and disables the row before the listener is told, so further taps
            // don't reach the click listener while the row stays disabled.
            optionsMenuView.updateDownloadButtonUI(true, false)
            listener.onDownloadRequested()
        }

        /**
         * Returns true to consume the event. For each known tag, every ACTION_DOWN is consumed,
         * even for keys with no branch; other actions such as ACTION_UP return false, and an
         * unknown tag returns false.
         */
        fun handleKeyEvent(
            type: String,
            optionsMenuView: ChatOptionsMenuView,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            when (type) {
                "closeButton" -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            // Down or Tab goes to the download row if visible, else to end chat.
                            // With neither visible, the key is consumed and focus stays put.
                            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_TAB -> optionsMenuView.apply {
                                if (downloadTranscriptLayout.isVisible)downloadTranscriptLayout.requestFocus()
                                else if (endChatButton.isVisible)endChatButton.requestFocus()
                                else {
                                    return true
                                }
                            }

                            // Enter asks the listener to close, the same call a click makes.
                            KeyEvent.KEYCODE_ENTER -> optionsMenuView.listener.onCloseRequested()
                        }
                        return true
                    }
                    return false
                }

                "endChatButton" -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            // Up goes to the download row when visible, otherwise back to close.
                            KeyEvent.KEYCODE_DPAD_UP -> optionsMenuView.apply {
                                if (downloadTranscriptLayout.isVisible) downloadTranscriptLayout.requestFocus()
                                else closeButton.requestFocus()
                            }
                            KeyEvent.KEYCODE_ENTER -> optionsMenuView.listener.onEndChatRequested()
                        }
                        return true
                    }
                    return false
                }

                "downloadTranscript" -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            // Down or Tab moves to end chat if visible, else the key is consumed;
                            // Up below always returns to close.
                            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_TAB -> optionsMenuView.apply {
                                if (endChatButton.isVisible)endChatButton.requestFocus()
                                else {
                                    return true
                                }
                            }

                            KeyEvent.KEYCODE_DPAD_UP -> optionsMenuView.apply { closeButton.requestFocus() }
                            KeyEvent.KEYCODE_ENTER -> optionsMenuView.listener.onDownloadRequested()
                        }
                        return true
                    }
                    return false
                }
            }
            return false
        }
    }
}
