/*
 * Finds the video to preview and deletes stored videos for the video smart action. loadPreview
 * reads from the manager's shared upload repository, listing Selected videos ahead of Pending ones
 * and showing the first. deleteVideos uses the repository passed in, so a null repository skips
 * deletion. Every view call is guarded by view.isActive.
 */
package co.lorbemex.android.smartaction.ui.video.preview

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class VideoPreviewPresenter(
    val uploadRepository: UploadRepository?,
    val view: VideoPreviewContract.View
) : VideoPreviewContract.Presenter {

    var currentMedia: MediaFile? = null

    override fun loadPreview() {
        val mediaFiles = ArrayList<MediaFile>()
        mediaFiles.addAll(
            SmartActionManager.uploadRepository.getMediaFilesByStatusAndType(
                MediaFile.Status.Selected,
                MediaFile.Type.Video
            )
        )
        mediaFiles.addAll(
            SmartActionManager.uploadRepository.getMediaFilesByStatusAndType(
                MediaFile.Status.Pending,
                MediaFile.Type.Video
            )
        )
        if (mediaFiles.isEmpty()) {
            if (view.isActive) {
                view.dismissDialog()
            }
        } else {
            // Selected videos are added first, so a Selected video wins over a Pending one.
            currentMedia = mediaFiles[0]
            if (view.isActive) {
                val originalFilename = currentMedia?.originalFilename
                // Keeps the text after the last slash: "/data/videos/clip.mp4" gives "clip.mp4".
                // With no slash, lastIndexOf is -1 and the whole name is kept.
                val trimmedFileName =
                    originalFilename?.substring(originalFilename.lastIndexOf("/") + 1)
                view.showPreview(currentMedia?.thumbnailFilename, trimmedFileName)
            }
        }
    }

    override fun deleteVideos() {
        // Reports a video count of 0 to the smart action before the files are removed.
        SmartActionManager.sendMediaToSmartAction(SmartActionType.VIDEO, 0)

        uploadRepository?.run {
            load()
            // Removing through the iterator allows changing the list while walking it; only Video
            // entries are deleted, and other types stay.
            val iterator = mediaFiles.iterator()
            while (iterator.hasNext()) {
                val mediaFile = iterator.next()
                if (mediaFile.type == MediaFile.Type.Video) {
                    deleteMediaFiles(mediaFile)
                    iterator.remove()
                }
            }
            save()
        }
        SmartActionManager.sendSmartActionCallbacks()
    }
}
