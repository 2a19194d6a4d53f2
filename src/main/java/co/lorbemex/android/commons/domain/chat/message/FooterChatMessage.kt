package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage

/**
 * The footer row of the chat list; it carries no message.
 */
class FooterChatMessage : ChatMessage()
