/*
 * First step of the photo chain started by UploadRepository.addPhotosFromIntent. The bitmap that
 * Graffiti loaded and resized from the picked Uri is saved as a photo temp file in the cache
 * directory. It is then sent to convertThumbnail without a smart action notification. A failure at
 * either stage ends the chain by notifying the media results listener.
 */
package co.lorbemex.android.data.repository

import android.graphics.Bitmap
import android.net.Uri

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.graffiti.BitmapListener
import co.lorbemex.android.commons.util.FileUtil
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class ConvertOriginalImageListener(private val repository: UploadRepository,
                                            private val mediaId: Int,
                                            private val uri: Uri?,
                                            private val position: Int) : BitmapListener {
    override fun onFailed() {

        SmartActionManager.notifyMediaResultsListener()
    }

    override fun onReady(bitmap: Bitmap) {
        val path =
            FileUtil.saveTempImage(repository.context.cacheDir,
                UploadRepository.getPhotoPrefix(mediaId),
                bitmap)

        Logger.debug("converted original image %s", path)

        if (path == null) {
            SmartActionManager.notifyMediaResultsListener()
        } else {
            // The display name is looked up from the Uri only after the temp file is saved;
            // position carries the picker limit and becomes convertThumbnail's limit.
            val displayName = repository.getDisplayName(uri)
            repository.convertThumbnail(
                path, displayName, mediaId, MediaFile.Type.Photo,
                position, notifyAction = false)
        }
    }
}
