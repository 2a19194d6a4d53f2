/*
 * QuickReplyButton subtype that passes its title up and adds nothing else.
 */
package co.lorbemex.android.commons.domain.chat.message

class EscalationButton(
    title: String
) : QuickReplyButton(title)
