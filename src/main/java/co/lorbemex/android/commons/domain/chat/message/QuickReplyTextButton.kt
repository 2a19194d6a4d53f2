package co.lorbemex.android.commons.domain.chat.message

class QuickReplyTextButton(title: String) : QuickReplyButton(title)
