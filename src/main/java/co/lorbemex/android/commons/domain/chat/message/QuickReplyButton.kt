/*
 * Defines the sealed family of quick-reply buttons and turns a ChatButtonMessage into one of them
 * according to its action string.
 */
package co.lorbemex.android.commons.domain.chat.message

import java.util.HashMap

sealed class QuickReplyButton(
    val title: String,
    val link: String? = null,
    val eventParams: HashMap<String, Any>? = null
) {
    companion object {
        /**
         * JvmStatic lets Java callers use QuickReplyButton.fromChatButtonMessage without going
         * through Companion.
         */
        @JvmStatic
        fun fromChatButtonMessage(chatButtonMessage: ChatButtonMessage): QuickReplyButton? {
            // An unknown action or a missing required field yields null; for example, action
            // quick_reply_link with a title but a null link returns null. Only the link case
            // passes eventParams on.
            return when (chatButtonMessage.action) {
                "quick_reply" -> {
                    val title = chatButtonMessage.title
                    if (title != null) {
                        QuickReplyTextButton(title)
                    } else {
                        null
                    }
                }
                "quick_reply_link" -> {
                    val title = chatButtonMessage.title
                    val link = chatButtonMessage.link
                    if (title != null && link != null) {
                        QuickReplyLinkButton(title, link, chatButtonMessage.eventParams)
                    } else {
                        null
                    }
                }
                "escalation" -> {
                    val title = chatButtonMessage.title
                    if (title != null) {
                        EscalationButton(title)
                    } else {
                        null
                    }
                }
                else -> null
            }
        }
    }
}
