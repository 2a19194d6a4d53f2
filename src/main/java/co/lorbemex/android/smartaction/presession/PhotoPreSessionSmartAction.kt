/*
 * Holds the state of a photo-attachment smart action that runs before a session: a list of image
 * metadata plus notified, ended and status strings, stored under the annotated serialized keys.
 * load() asks SmartActionManager to read the cached copy from this type's JSON file and copies
 * every field from it onto this instance. reset() hands the same file name and the current image
 * list to the manager. The image list changes through setImages or removeSelectedImages, and only
 * removeSelectedImages also recomputes the inherited hasContent flag.
 */
package co.lorbemex.android.smartaction.presession

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.smartaction.PreSessionSmartAction
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.domain.MediaMetadata
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class PhotoPreSessionSmartAction : PreSessionSmartAction() {

    @SerializedName("ended_at")
    private var endedAt: String? = null

    @SerializedName("notified_at")
    private var notifiedAt: String? = null

    @SerializedName("status")
    private var status: String? = null

    /**
     * load and reset both pass this fixed name to the manager, so they act on the same cache file.
     */
    private val cacheFilePath = "attachPhotosCache.json"

    override fun getCacheFilePath() = cacheFilePath

    @SerializedName("images")
    private var images = mutableListOf<MediaMetadata>()

    override fun isNotified(): Boolean {
        // A null or empty notifiedAt both count as not notified; only a non-empty value returns
        // true.
        return notifiedAt?.isNotEmpty() ?: false
    }

    override fun setNotifiedAt(notifiedTime: String?) {
        notifiedAt = notifiedTime
    }

    override fun getType(): SmartActionType {
        return SmartActionType.PHOTO
    }

    override fun load() {
        val actionToLoad = SmartActionManager.load(PhotoPreSessionSmartAction::class.java,
            this, cacheFilePath) as PhotoPreSessionSmartAction?
        images = actionToLoad?.images ?: mutableListOf()
        notifiedAt = actionToLoad?.notifiedAt
        endedAt = actionToLoad?.endedAt
        status = actionToLoad?.status
    }

    override fun reset() {
        // The current images go to the manager along with the cache file name.
        SmartActionManager.deleteCachedAction(this, cacheFilePath, images)
    }

    override fun setEndedAt(endedAt: String?) {
        this.endedAt = endedAt
    }

    fun cancel(reason: String?) {
        // Only status changes; endedAt and notifiedAt keep their values.
        status = "canceled"
    }

    fun getImages(): List<MediaMetadata> {
        return images
    }

    fun setImages(images: MutableList<MediaMetadata>) {
        // Stores the caller's list object itself, so later changes the caller makes to it show up
        // here.
        this.images = images
    }

    override fun getEndedAt() = endedAt

    override fun getStatus() = status

    override fun setStatus(status: String?) {
        this.status = status
    }

    override fun getNotifiedAt() = notifiedAt

    fun removeSelectedImages(selectedMedia: List<MediaFile>) {
        for (selectedImage in selectedMedia) {
            // Each selected file removes every stored image with the same filename, so duplicates
            // all go, and names with no match are ignored.
            images.removeAll { selectedImage.filename == it.filename }
        }
        // For example, removing both of two images sets hasContent to false, and removing one of
        // them leaves it true.
        hasContent = images.isNotEmpty()
    }
}
