package co.lorbemex.android.modulemanager.common.ui.domain

data class ChatInputBarStyle(
    var backgroundColor: String? = null,
    var inputField: ChatInputFieldStyle? = null,
    var topBorder: BorderStyle? = null,
    var escalateIcon: IconStyle? = null,
    var chatActionsMenuIcon: IconStyle? = null,
    var sendButton: SendButtonStyle? = null
)
