package co.lorbemex.android.ui.domain

import co.lorbemex.android.modulemanager.common.ui.domain.AgentMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.BackButtonStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatActionsMenuStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatHeaderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatInputBarStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ConsumerMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ContentCardStyle
import co.lorbemex.android.modulemanager.common.ui.domain.EndButtonStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FormCardStyle
import co.lorbemex.android.modulemanager.common.ui.domain.PostSessionStyle
import co.lorbemex.android.modulemanager.common.ui.domain.SystemMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.TimeStampStyle

/**
 * The host's style document (JSON), as UIConfigurator reads it: its "chat" section.
 */
class UjetStyles {
    var chat: Chat? = null

    class Chat {
        var backButton: BackButtonStyle? = null
        var header: ChatHeaderStyle? = null
        var endChatButton: EndButtonStyle? = null
        var systemMessages: SystemMessageStyle? = null
        var timeStamps: TimeStampStyle? = null
        var agentMessageBubbles: AgentMessageStyle? = null
        var consumerMessageBubbles: ConsumerMessageStyle? = null
        var userInputBar: ChatInputBarStyle? = null
        var chatActionsMenu: ChatActionsMenuStyle? = null
        var contentCard: ContentCardStyle? = null
        var formCard: FormCardStyle? = null
        var postSession: PostSessionStyle? = null
    }
}
