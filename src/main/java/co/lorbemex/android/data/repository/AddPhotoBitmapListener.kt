/*
 * Takes a decoded bitmap and writes it to the cache directory as a photo temp file. That file then
 * goes to thumbnail conversion with notifyAction set, so the finished photo also notifies its
 * smart action. A decode failure or a failed save only notifies the media results listener.
 */
package co.lorbemex.android.data.repository

import android.graphics.Bitmap

import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.graffiti.BitmapListener
import co.lorbemex.android.commons.util.FileUtil
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.manager.SmartActionManager

private class AddPhotoBitmapListener(private val repository: UploadRepository,
                                     private val mediaId: Int,
                                     private val sourcePath: String,
                                     private val displayName: String?,
                                     private val position: Int) : BitmapListener {
    override fun onFailed() {

        SmartActionManager.notifyMediaResultsListener()
    }

    override fun onReady(bitmap: Bitmap) {
        val path =
            FileUtil.saveTempImage(repository.context.cacheDir,
                UploadRepository.getPhotoPrefix(mediaId),
                bitmap)
        Logger.debug("converted original image %s", sourcePath)
        if (path == null) {

            SmartActionManager.notifyMediaResultsListener()
        } else {
            // position is passed on as convertThumbnail's limit argument, which
            // addPhotoOnMainThread later checks against the number of Selected photos.
            repository.convertThumbnail(
                path, displayName, mediaId, MediaFile.Type.Photo,
                position, notifyAction = true)
        }
    }
}
