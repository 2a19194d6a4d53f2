package co.lorbemex.android.clean.entity.audiblemessages

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The clip played at a place in the queue.
 */
class QueueLevelAudibleMessages {
    @SerializedName("queue_message")
    val queueMessage: AudibleMessage? = null
}
