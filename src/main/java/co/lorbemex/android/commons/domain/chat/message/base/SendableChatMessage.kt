/*
 * Abstract message joining the domain ChatMessage with the module manager's chat ChatMessage
 * interface; each constructor forwards to its base counterpart.
 */
package co.lorbemex.android.commons.domain.chat.message.base

import java.util.Date

abstract class SendableChatMessage : ChatMessage, co.lorbemex.android.modulemanager.entrypoints.chat.ChatMessage {

    constructor() : super()

    constructor(localId: Int, sid: String, timestamp: Date, messageIndex: Long) : super(
        localId, sid, timestamp, messageIndex
    )

    constructor(
        localId: Int,
        sid: String,
        timestamp: Date,
        messageIndex: Long,
        groupMessageId: Int?
    ) : super(
        localId, sid, timestamp, messageIndex, groupMessageId
    )

    /**
     * Uses the local-message base constructor, which also sets localTimestamp and messageIndex
     * from this date.
     */
    constructor(localId: Int, timestamp: Date) : super(localId, timestamp)
}
