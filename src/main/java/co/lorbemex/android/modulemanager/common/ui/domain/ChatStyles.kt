package co.lorbemex.android.modulemanager.common.ui.domain

data class ChatStyles(
    var backButtonStyle: BackButtonStyle? = null,
    var chatHeaderStyle: ChatHeaderStyle? = null,
    var endChatButtonStyle: EndButtonStyle? = null,
    var systemMessageStyle: SystemMessageStyle? = null,
    var timeStampStyle: TimeStampStyle? = null,
    var agentMessageStyle: AgentMessageStyle? = null,
    var consumerMessageStyle: ConsumerMessageStyle? = null,
    var chatInputBarStyle: ChatInputBarStyle? = null,
    var chatActionsMenuStyle: ChatActionsMenuStyle? = null,
    var contentCardStyle: ContentCardStyle? = null,
    var formCardStyle: FormCardStyle? = null,
    var postSessionStyle: PostSessionStyle? = null
)
