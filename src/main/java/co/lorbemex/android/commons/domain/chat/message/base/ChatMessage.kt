package co.lorbemex.android.commons.domain.chat.message.base

import androidx.annotation.Keep

import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.chat.message.ChatMessageStatus
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.log.Logger

import java.util.Date

/**
 * Ordering: messages with an index come before those without, members of the same group order by
 * sub index, and all others order by the server timestamp.
 */
abstract class ChatMessage : Comparable<ChatMessage> {
    /**
     * A local value stored in the runtime.
     */
    var localId: Int = 0

    /**
     * The value which holds the remotely synced identifier value for the message.
     */
    var sid: String? = null

    /**
     * The primary date value, as set through [timestamp].
     */
    private lateinit var primaryTimestamp: Date

    /**
     * UTC date value of when the message was sent or received.
     * The setter is used for updating the actual server values.
     * See [localTimestamp] for updating local placeholder values
     *
     */
    var timestamp: Date
        get() = localTimestamp ?: primaryTimestamp
        set(value) {
            primaryTimestamp = value
        }

    /**
     * Value that represents the order of the message within the chat.
     */
    var messageIndex: Long? = null

    /**
     * A nullable value of the group chat message that this value is a part of.
     * NULL if the chat message is a normal message
     */
    var groupMessageId: Int? = null

    /**
     * The index value for the message given it's part of the group
     */
    var messageSubIndex: Double? = null

    /**
     * Timestamp value of local messages that haven't been sent yet.
     * The timestamp for these messages should be set to the local clock timing.
     */
    var localTimestamp: Date? = null

    var messageStatus: ChatMessageStatus = ChatMessageStatus.Sending

    protected val logger: Logger =
        EntryPointFactory.provideEntryPoint(Logger::class.java)

    @Keep
    constructor() {
        // primaryTimestamp is lateinit, so every constructor must set timestamp; otherwise
        // compareTo throws.
        timestamp = Date()
    }

    constructor(localId: Int, sid: String, timestamp: Date, messageIndex: Long, groupMessageId: Int?) {
        this.localId = localId
        this.timestamp = timestamp
        this.sid = sid
        this.messageIndex = messageIndex
        this.groupMessageId = groupMessageId
    }

    constructor(localId: Int, sid: String, timestamp: Date, messageIndex: Long) {
        this.localId = localId
        this.timestamp = timestamp
        this.sid = sid
        this.messageIndex = messageIndex
    }

    constructor(localId: Int, localTimestamp: Date) {
        this.localId = localId
        this.timestamp = localTimestamp
        this.localTimestamp = localTimestamp
        // Unsent placeholders use the local time in milliseconds as their index, so they sort
        // among indexed messages.
        messageIndex = localTimestamp.time
    }

    open fun messageByEndUser(): Boolean {
        return false
    }

    open val senderAgent: Agent?
        get() = null

    override fun compareTo(other: ChatMessage): Int {
        // messages without an index are sorted last
        return when {
            messageIndex != null && other.messageIndex == null -> {
                -1
            }
            messageIndex == null && other.messageIndex != null -> {
                1
            }
            // for the same group ID, just compare the sub index
            groupMessageId != null && groupMessageId == other.groupMessageId -> {
                // A missing sub index on the other message counts as 0; a missing one on this
                // message makes the two equal.
                messageSubIndex?.compareTo(other.messageSubIndex ?: 0.toDouble()) ?: 0
            }
            else -> {
                // In other cases, compare the primary dates.
                primaryTimestamp.compareTo(other.primaryTimestamp)
            }
        }
    }

    fun assignSubIndex(index: Int) {
        // For example, messageIndex 42 and index 3 give 42.3; a null messageIndex leaves the sub
        // index null.
        messageSubIndex = messageIndex?.let { it.toDouble() + (index / 10.toDouble()) }
    }
}
