/*
 * Holds the state of a video-attachment smart action that runs before a session: a list of video
 * metadata plus notified, ended and status strings, stored under the annotated keys. load() reads
 * the cached copy from attachVideosCache.json through SmartActionManager and replaces every field
 * with it. reset() gives the manager the file name and the current video list.
 * removeSelectedVideos filters the list and recomputes the inherited hasContent flag, while
 * setVideos replaces the list without touching that flag.
 */
package co.lorbemex.android.smartaction.presession

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.smartaction.PreSessionSmartAction
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.domain.MediaMetadata
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class VideoPreSessionSmartAction : PreSessionSmartAction() {

    @SerializedName("ended_at")
    private var endedAt: String? = null

    @SerializedName("notified_at")
    private var notifiedAt: String? = null

    @SerializedName("status")
    private var status: String? = null

    private val cacheFilePath: String = "attachVideosCache.json"

    override fun getCacheFilePath() = cacheFilePath

    @SerializedName("videos")
    private var videos: MutableList<MediaMetadata> = mutableListOf()

    override fun isNotified(): Boolean {
        // True only for a non-null, non-empty notifiedAt.
        return notifiedAt?.isNotEmpty() ?: false
    }

    override fun setNotifiedAt(notifiedTime: String?) {
        notifiedAt = notifiedTime
    }

    override fun getType(): SmartActionType {
        return SmartActionType.VIDEO
    }

    override fun load() {
        val actionToLoad = SmartActionManager.load(VideoPreSessionSmartAction::class.java,
            this, cacheFilePath) as VideoPreSessionSmartAction?
        videos = actionToLoad?.videos ?: mutableListOf()
        notifiedAt = actionToLoad?.notifiedAt
        endedAt = actionToLoad?.endedAt
        status = actionToLoad?.status
    }

    override fun reset() {
        // The current videos go to the manager together with the cache file name.
        SmartActionManager.deleteCachedAction(this, cacheFilePath, videos)
    }

    fun setVideos(videos: MutableList<MediaMetadata>) {
        // The caller's list object is kept by reference.
        this.videos = videos
    }

    override fun setEndedAt(endedAt: String?) {
        this.endedAt = endedAt
    }

    fun cancel(reason: String?) {
        // Only status is set to the literal "canceled".
        status = "canceled"
    }

    override fun getEndedAt() = endedAt

    fun removeSelectedVideos(selectedMedia: List<MediaFile>) {
        for (selectedVideo in selectedMedia) {
            // Matching is by filename only, and every stored entry with that name is removed.
            videos.removeAll { selectedVideo.filename == it.filename }
        }
        // hasContent becomes false once no videos remain.
        hasContent = videos.isNotEmpty()
    }

    /**
     * Returns the mutable list itself, so callers can change it directly without hasContent being
     * updated.
     */
    fun getVideos() = videos

    override fun getStatus() = status

    override fun setStatus(status: String?) {
        this.status = status
    }

    override fun getNotifiedAt() = notifiedAt
}
