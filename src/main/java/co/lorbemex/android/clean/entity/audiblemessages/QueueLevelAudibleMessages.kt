package co.lorbemex.android.clean.entity.audiblemessages

/**
 * The clip played at a place in the queue.
 */
class QueueLevelAudibleMessages
