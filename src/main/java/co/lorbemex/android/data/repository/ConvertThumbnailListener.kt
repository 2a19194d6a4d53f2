/*
 * Second step of the photo chain. The 480-pixel bitmap made from sourcePath is saved as a
 * thumbnail temp file. Both paths then go to UploadRepository.addPhoto, which records the media
 * file on the main thread. Every constructor argument except the repository is passed through
 * unchanged.
 */
package co.lorbemex.android.data.repository

import android.graphics.Bitmap

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.graffiti.BitmapListener
import co.lorbemex.android.commons.util.FileUtil
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class ConvertThumbnailListener(private val repository: UploadRepository,
                                        private val mediaId: Int,
                                        private val sourcePath: String,
                                        private val displayName: String?,
                                        private val type: MediaFile.Type,
                                        private val position: Int,
                                        private val notifyAction: Boolean) : BitmapListener {
    override fun onFailed() {
        // When the thumbnail cannot be decoded, the full-size temp file at sourcePath is deleted,
        // because no media file will point to it.
        FileUtil.removeFile(sourcePath)

        SmartActionManager.notifyMediaResultsListener()
    }

    override fun onReady(bitmap: Bitmap) {
        val path = FileUtil.saveTempImage(
            repository.context.cacheDir,
            UploadRepository.getThumbnailPrefix(mediaId),
            bitmap)

        Logger.debug("converted thumbnail %s", path)

        if (path == null) {
            SmartActionManager.notifyMediaResultsListener()
        } else {
            repository.addPhoto(
                sourcePath, displayName, path, mediaId, type, position, notifyAction)
        }
    }
}
