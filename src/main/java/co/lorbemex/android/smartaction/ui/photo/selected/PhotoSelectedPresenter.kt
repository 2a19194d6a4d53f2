/*
 * Presenter for the selected-photo dialog, backed by an optional `UploadRepository`.
 * `selectedPhotos` is recomputed on every access, `updateState` turns it into button states on the
 * view, and `finish` drops Selected entries, sends the smart-action callbacks and tells the view
 * to exit.
 */
package co.lorbemex.android.smartaction.ui.photo.selected

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class PhotoSelectedPresenter constructor(
    val repository: UploadRepository?,
    val view: PhotoSelectedContract.View,
) : PhotoSelectedContract.Presenter {

    /**
     * Each access builds a new list with Selected photos first, then Pending ones; it is empty
     * when there is no repository. For example, 1 Selected and 2 Pending photos give a list of 3.
     */
    override val selectedPhotos: ArrayList<MediaFile>
        get() {
            val selectedPhotos = ArrayList<MediaFile>()
            selectedPhotos.addAll(
                repository?.getMediaFilesByStatusAndType(
                    MediaFile.Status.Selected,
                    MediaFile.Type.Photo
                ) ?: arrayListOf()
            )
            selectedPhotos.addAll(
                repository?.getMediaFilesByStatusAndType(
                    MediaFile.Status.Pending,
                    MediaFile.Type.Photo
                ) ?: arrayListOf()
            )

            return selectedPhotos
        }

    fun finish() {
        // Only Selected entries are removed. Photos that `onSendClick` has already moved to
        // Pending are kept.
        repository?.removeByStatus(MediaFile.Status.Selected)
        // Callbacks are sent even when the view is no longer active; only the view notification is
        // skipped then.
        SmartActionManager.sendSmartActionCallbacks()
        if (view.isActive) {
            view.onSelectionFinished(true)
        }
    }

    override fun updateState() {
        if (!view.isActive) return

        if (selectedPhotos.isNotEmpty()) {
            view.updateButtons(true)

            // With no repository, the send button is updated but the add-more state is left
            // unchanged.
            val uploadRepository = repository ?: return
            val statuses = listOf(
                MediaFile.Status.Selected,
                MediaFile.Status.Pending
            )
            val photosType = MediaFile.Type.Photo
            uploadRepository.load()

            val totalPhotos = uploadRepository.getMediaFilesByStatusesAndType(statuses, photosType)
            // Four or more Selected or Pending photos count as full. With 4 photos add-more is
            // disabled, with 3 it is enabled.
            val isFull = totalPhotos.size >= 4
            Logger.debug("is full : %s", isFull)

            if (isFull) {
                view.setAddMoreEnabled(false)
            } else {
                Logger.debug("photo number : %d", selectedPhotos.size)
                view.setAddMoreEnabled(true)
            }
        } else {
            view.updateButtons(false)
        }
    }

    fun onResume() {
        // With no repository there are no photos to show, so the flow finishes immediately.
        if (repository == null) {
            finish()
            return
        }
        updateState()
    }
}
