/*
 * A quick-reply button that carries an escalation id along with its title.
 */
package co.lorbemex.android.commons.domain.chat.message

class DeflectToVirtualAgentButton(title: String, val escalationId: Int) : QuickReplyButton(title)
