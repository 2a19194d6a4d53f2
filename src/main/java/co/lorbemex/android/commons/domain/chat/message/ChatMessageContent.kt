/*
 * Holds the parsed payload of a chat message, with each JSON key mapped to a property through
 * SerializedName. Most properties are nullable and start as null, false or zero, and these values
 * stay when the payload leaves a key out. Almost every setter is private, so values come from
 * deserialization, and form is the one property that can be set from outside. memberIdentity wraps
 * the private raw identity so that callers get an empty string instead of null.
 */
package co.lorbemex.android.commons.domain.chat.message

import co.lorbemex.android.commons.domain.Deflection
import co.lorbemex.android.commons.domain.Document
import co.lorbemex.android.commons.domain.Image
import co.lorbemex.android.commons.domain.Video
import co.lorbemex.android.commons.domain.agent.Agent
import co.lorbemex.android.commons.domain.agent.VirtualAgent
import co.lorbemex.android.commons.domain.chat.ContentCard
import co.lorbemex.android.commons.domain.chat.WebForm
import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 *  This class model the content of chat message.
 */
@Suppress("unused")
class ChatMessageContent {
    /**
     * A val that starts as an empty string and, unlike most properties here, has no setter at all.
     */
    @SerializedName("content")
    val content: String = ""

    @SerializedName("to_agent")
    var toAgent: Agent? = null
        private set

    @SerializedName("to_virtual_agent")
    var toVirtualAgent: VirtualAgent? = null
        private set

    @SerializedName("agent")
    var agent: Agent? = null
        private set

    @SerializedName("escalation_id")
    var escalationId: Int? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("form_title")
    var formTitle: String? = null
        private set

    /**
     * Unlike the properties around it, this setter is public, so the form can be replaced after
     * parsing.
     */
    @SerializedName("form")
    var form: WebForm? = null

    @SerializedName("escalation_reason")
    var escalationReason: String? = null
        private set

    @SerializedName("reason")
    var reason: String? = null
        private set

    @SerializedName("event")
    var event: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("status")
    var status: String? = null
        private set

    @SerializedName("buttons")
    var buttons: List<ChatButtonMessage>? = null
        private set

    @SerializedName("cards")
    var cards: List<ContentCard>? = null
        private set

    @SerializedName("document")
    var document: Document? = null
        private set

    @SerializedName("image")
    var image: Image? = null
        private set

    @SerializedName("video")
    var video: Video? = null
        private set

    @SerializedName("data")
    var data: FormCompleteEventData? = null
        private set

    @SerializedName("deflection")
    var deflection: Deflection? = null
        private set

    @SerializedName("media_id")
    var mediaId: Int? = null
        private set

    @SerializedName("groupMessageId")
    var groupMessageId: Int? = null
        private set

    @SerializedName("memberName")
    var memberName: String? = null
        private set

    /**
     * Kept private and read only through memberIdentity, which turns a null into an empty string.
     */
    @SerializedName("memberIdentity")
    private var rawMemberIdentity: String? = null
        private set

    @SerializedName("type")
    var type: String? = null
        private set

    @SerializedName("timeout")
    var timeout = false
        private set

    @SerializedName("signature")
    var signature: String? = null
        private set

    @SerializedName("local_id")
    var localId = 0
        private set

    /**
     * Nullable but starts as true, so visibility reads as true unless a value is assigned to it.
     */
    @SerializedName("visible")
    val vaToVaSystemMessageVisibility: Boolean? = true

    /**
     * Worked out on each read: a null raw identity gives an empty string, and any other value
     * comes back unchanged.
     */
    val memberIdentity: String
        get() {
            return rawMemberIdentity.orEmpty()
        }

}
