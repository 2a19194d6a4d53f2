package co.lorbemex.android.app.chat.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.ChatAdapterInteractor
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.ui.style.UjetStyle

/**
 * A row of the chat list. adapter is the chat adapter the row belongs to.
 */
abstract class BaseChatMessageViewHolder(val adapter: ChatAdapterInteractor, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * The custom styles (style JSON) the rows are drawn with.
     */
    class StylesHolder(val stylesOptions: UjetStylesOptions?)

    val ujetStyle: UjetStyle = UjetStyle.getInstance(
        itemView.context, EntryPointFactory.provideEntryPoint(Configuration::class.java)
    )

    val stylesHolder = StylesHolder(ujetStyle.customStylesOptions)

    fun getDimensionPixelSize(id: Int): Int = itemView.resources.getDimensionPixelSize(id)

    fun dimenPixelSize(id: Int): Int = getDimensionPixelSize(id)

    /**
     * The bubble's timestamp shows under the last message of a group only.
     */
    fun bindBubble(view: View, message: ChatMessage, isEnd: Boolean) {
        (this as? ChatMessageViewHolder)?.setUpTimestampView(view, message, isEnd)
    }

    /**
     * An agent's row: avatar and name at the head of a group, timestamp at its end.
     */
    fun bindSender(view: View, message: ChatMessage, agentName: String?, hasMore: Boolean, isStart: Boolean, isEnd: Boolean) {
        val holder = this as? ChatMessageViewHolder ?: return
        holder.setUpAgentMessage(view, message, isEnd, isStart)
        holder.updateAgentName(view, agentName, isStart, isEnd)
        holder.setUpTimestampView(view, message, isEnd)
    }

    /**
     * The row is read as one item; its timestamp offers no action of its own.
     */
    fun bindAccessibility(view: View, message: ChatMessage, hasMore: Boolean, isStart: Boolean) {
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        view.findViewById<TextView>(R.id.timestamp)?.let {
            AccessibilityUtil.updateAccessibilityAction(it, true, null)
        }
    }
}
