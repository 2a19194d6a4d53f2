/*
 * Shows a chat header status line with an optional agent avatar and a divider, styled from
 * UjetStyle and a ChatHeaderStyle. A non-empty constructor message always wins over text passed to
 * updateStatus, and with neither the whole view is hidden. Init styles the text and avatar and
 * sets the default divider colour. It then runs updateStatus once with the header's text content,
 * so header styling replaces those defaults only when there is text to show.
 */
package co.lorbemex.android.app.chat.view

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.MarkdownUtil
import co.lorbemex.android.modulemanager.common.ui.domain.ChatHeaderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.StyleUtil
import cx.ujet.android.markdown.widgets.MarkdownTextView

internal class ChatStatusView(
    context: FragmentActivity,
    private val style: UjetStyle,
    private val headerStyle: ChatHeaderStyle?,
    private val message: String?
) : LinearLayout(context) {

    private val header: LinearLayout
    private val statusText: MarkdownTextView
    private val agentAvatar: ImageView
    private val dividerLine: LinearLayout

    init {
        inflate(context, R.layout.ujet_view_chat_status, this)
        isFocusable = false

        header = findViewById(R.id.header)
        statusText = findViewById(R.id.status_text)
        UjetViewStyler.styleChatCustomTitleText(style, statusText)
        renderStatusText("")

        agentAvatar = findViewById(R.id.agent_avatar)

        UjetViewStyler.applyAvatarBackgroundColor(style, agentAvatar)
        style.defaultAvatar?.let {
            agentAvatar.setImageDrawable(it)
        }
        dividerLine = findViewById(R.id.divider_line)
        dividerLine.setBackgroundColor(
            style.dividerBackgroundColor
        )
        updateStatus(headerStyle?.textContent)
    }

    fun updateStatus(message: String?) {
        // Tray visibility defaults to shown when no header style is given.
        header.isVisible = headerStyle?.messageTrayVisible ?: true
        var font: FontStyle?
        if (!this.message.isNullOrEmpty()) {
            isVisible = true
            renderStatusText(this.message)
            font = headerStyle?.font
        } else if (!message.isNullOrEmpty()) {
            isVisible = true
            // Header text content takes precedence over the argument. For example, with
            // textContent "Hi" and message "Connected", "Hi" is shown.
            headerStyle?.textContent?.let { renderStatusText(it) } ?: renderStatusText(message)
            font = headerStyle?.font
        } else {
            isVisible = false
            // Returning here skips the font and header styling, so an empty status keeps whatever
            // styling was applied before.
            return
        }
        StyleUtil.updateFontStyle(context, statusText, font, style)
        applyHeaderStyle(headerStyle)
    }

    private fun renderStatusText(message: String) {
        // Text and link styling is reapplied on every render, before the markdown text is set.
        UjetViewStyler.styleRemoteChatText(style, statusText)
        UjetViewStyler.styleRemoteChatLinkText(style, statusText, true)
        MarkdownUtil.displayMessage(context, statusText, message, null, true)
    }

    private fun applyHeaderStyle(headerStyle: ChatHeaderStyle?) {
        // Only an explicit false hides the avatar; a null style or a null flag keeps it visible.
        agentAvatar.isVisible = headerStyle?.agentIconVisible != false

        // divider color
        val colorResId = StyleUtil.getColorResIdByName(
            context,
            headerStyle?.divider?.color
        )
        // A resource id of 0 counts as no match and keeps the divider colour set in init.
        if (colorResId != 0) {
            dividerLine.setBackgroundColor(ContextCompat.getColor(context, colorResId))
        }

        // divider width
        val width = headerStyle?.divider?.width
        if (width != null) {
            // The configured divider width becomes the line's thickness in pixels, and the line
            // always spans the full width. Example: width 2 gives a height of style.dpToPx(2f)
            // truncated to Int.
            val dpToPx = style.dpToPx(width.toFloat()).toInt()
            val layoutParams = dividerLine.layoutParams
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height = dpToPx
            dividerLine.layoutParams = layoutParams
        }
    }
}
