/*
 * Holds the picked photos and videos in memory and persists them as JSON in SharedPreferences,
 * alongside a counter for new ids. A photo passes through an asynchronous chain: Graffiti loads a
 * 960-pixel bitmap, ConvertOriginalImageListener saves it, and convertThumbnail makes a 480-pixel
 * copy. ConvertThumbnailListener saves that copy and calls addPhoto, which finishes on the main
 * thread by checking the limit, adding, saving and notifying SmartActionManager. Videos get their
 * thumbnail synchronously in addVideo. The methods here call load() before reading and save()
 * after changing the list.
 */
package co.lorbemex.android.data.repository

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Size

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.common.util.CollectionUtil
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.graffiti.Graffiti
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.commons.util.FileUtil
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.factory.SmartActionsFactory
import co.lorbemex.android.smartaction.helper.SmartActionHelper
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.presession.PhotoPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VideoPreSessionSmartAction

import com.fullstory.FS

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class UploadRepository(context: Context) {
    /**
     * Stored as the application context, so listeners that keep this repository do not keep the
     * caller's Activity.
     */
    val context: Context = context.applicationContext
    private val uson: Uson = Uson()

    private val localRepository: LocalRepository = LocalRepository.getInstance(
        context, Configuration.provideConfiguration())
    private val apiManager: ApiManager = Injection.provideApiManager(context)
    /**
     * In-memory copy of the stored list. load, save and getMediaFileByMediaId lock on it, and
     * addPhotoOnMainThread appends to it directly.
     */
    val mediaFiles: ArrayList<MediaFile> = arrayListOf()
    /**
     * The file name carries the configuration key, e.g. key "abc" gives
     * "co.lorbemex.android.preferences.abc", so each key has its own list and id counter.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(
            "co.lorbemex.android.preferences.%s".format(
                Configuration.provideConfiguration().key),
            Context.MODE_PRIVATE)

    fun load() {
        synchronized(mediaFiles) {
            // A non-empty list counts as already loaded, so storage is read only while the list is
            // empty.
            if (mediaFiles.isEmpty()) {
                val saved = preferences.getString(KEY_REPOSITORY, null)
                val array: Array<MediaFile>? = uson.fromJson(saved, Array<MediaFile>::class.java)
                if (array != null) {
                    mediaFiles.addAll(array.toList())
                }
            }
        }
    }

    @Suppress("MagicNumber")
    fun addPhotosFromIntent(data: Intent?, limit: Int): Int {
        data ?: return 0

        val mediaIds = mutableListOf<Int>()

        // Three sources are tried in order: several items in clipData, a single Uri in data, or a
        // camera bitmap in the "data" extra. The return value counts imports started, not
        // finished, since the first two cases complete asynchronously.
        if (data.clipData != null) {
            val statuses = listOf(MediaFile.Status.Selected, MediaFile.Status.Pending)
            // Selected and Pending photos both count against the limit. For example, limit 5 with
            // 3 such photos and 4 picked items gives remaining 2, and only the first 2 items load.
            // A negative remaining makes the loop run zero times.
            val remaining = limit - getMediaFilesByStatusesAndType(statuses, MediaFile.Type.Photo).size

            // the same size of clipData or considered remaining.
            val clipCount = minOf(data.clipData?.itemCount ?: 0, remaining)

            for (i in 0 until clipCount) {
                val id = generateId()
                data.clipData?.getItemAt(i)?.let { item ->
                    val uri = item.uri
                    Graffiti
                        .with(context)
                        .from(uri)
                        .diskCache(false)
                        .resize(960, 960)
                        .get(ConvertOriginalImageListener(this, id, uri, limit))
                }
                mediaIds.add(id)
            }
        } else if (data.data != null) {
            val id = generateId()
            val uri = data.data
            Graffiti
                .with(context)
                .from(uri)
                .diskCache(false)
                .resize(960, 960)
                .get(ConvertOriginalImageListener(this, id, uri, limit))
            mediaIds.add(id)
        } else {
            // If nothing was selected, lets just use the camera intent data
            val extras = data.extras
            val imageBitmap = extras?.get("data")

            // The camera bitmap skips the 960-pixel resize and is saved synchronously before
            // thumbnail conversion.
            if (imageBitmap is Bitmap) {
                val id = generateId()
                val path = FileUtil.saveTempImage(context.cacheDir, getPhotoPrefix(id), imageBitmap)
                if (path == null) {
                    SmartActionManager.notifyMediaResultsListener()
                } else {
                    convertThumbnail(path, null, id, MediaFile.Type.Photo, limit, false)
                }
                mediaIds.add(id)
            }
        }

        return mediaIds.size
    }

    fun getRemainingSize(statuses: List<MediaFile.Status>): Long {
        // This can go negative once stored files pass 18,000,000 bytes. For example, files of
        // 5,000,000 and 4,000,000 bytes leave 9,000,000.
        return MAX_MEDIA_FILE_SIZE_IN_BYTES - getTotalFileSize(statuses)
    }

    private fun getTotalFileSize(statuses: List<MediaFile.Status>): Long {
        // A status listed twice adds its files to the total twice.
        val mediaFiles = mutableListOf<MediaFile>().apply {
            for (status in statuses) {
                addAll(getMediaFilesByStatus(status))
            }
        }

        var totalSize = 0L

        mediaFiles.forEach { mediaFile -> totalSize += FileUtil.getFileSize(mediaFile.filename) }

        return totalSize
    }

    fun removeByLocalId(localId: Int): MediaFile? {
        load()

        var mediaFile: MediaFile? = null

        val index = mediaFiles.indexOfFirst { it.localId == localId }

        // Cache files are deleted and the pre-session action updated before the entry leaves the
        // list. save() runs even when nothing matched, and null is returned in that case.
        if (index >= 0) {
            mediaFile = mediaFiles[index]

            deleteMediaFiles(mediaFile)

            mediaFiles.removeAt(index)
        }

        save()

        return mediaFile
    }

    fun clear() {
        load()

        for (mediaFile in mediaFiles) {
            deleteMediaFiles(mediaFile)
        }

        mediaFiles.clear()

        save()

        // Removing the counter makes generateId start again at 1; the session id key is removed as
        // well.
        preferences.edit().remove(KEY_NEXT_ID).apply()
        preferences.edit().remove(KEY_SESSION_ID).apply()
    }

    fun removeByStatus(status: MediaFile.Status) {
        load()

        // The iterator's remove() lets entries be dropped during iteration without a
        // ConcurrentModificationException.
        mediaFiles.iterator().apply {
            while (hasNext()) {
                val mediaFile = next()

                if (mediaFile.status == status) {
                    deleteMediaFiles(mediaFile)
                    remove()
                }
            }
        }

        save()
    }

    fun markFailed(mediaFile: MediaFile) {
        load()

        // Every entry with this localId is marked, not only the first.
        mediaFiles.forEach { file ->
            if (mediaFile.localId == file.localId) {
                file.status = MediaFile.Status.Failed
            }
        }

        save()
    }

    fun addVideo(unPublishableUrl: String?,
                 title: String?,
                 notifyAction: Boolean,
                 callback: TaskCallback<Int>) {
        try {
            // A null, empty or non-file path fails before any id is generated.
            if (unPublishableUrl == null || unPublishableUrl.isEmpty()) {
                callback.onTaskFailure()
                return
            }

            val file = File(unPublishableUrl)
            if (!file.isFile) {
                callback.onTaskFailure()
                return
            }

            val bitmap =
                if (Build.VERSION.SDK_INT >= 29) {
                    ThumbnailUtils.createVideoThumbnail(
                        file, Size(THUMBNAIL_MAX_SIZE, THUMBNAIL_MAX_SIZE), null)
                } else {
                    ThumbnailUtils.createVideoThumbnail(file.absolutePath,
                        MediaStore.Images.Thumbnails.MINI_KIND)
                }

            val id = generateId()

            // A missing or unsaved thumbnail still produces a media file, with a null thumbnail
            // path.
            val filePath = if (bitmap != null) {
                FileUtil.saveTempImage(context.cacheDir, "video_tn_${id}_", bitmap).also {
                   FS.bitmap_recycle(bitmap)
                }
            } else {
                Logger.warning("Couldn't make video thumbnail")
                null
            }

            val mediaFile = MediaFile.create(id, MediaFile.Type.Video,
                MediaFile.Status.Selected, unPublishableUrl, title, filePath)

            // The pre-session smart action is updated before the file joins the stored list.
            SmartActionManager.addMediaToPsa(MediaFile.Type.Video, notifyAction, mediaFile)

            load()
            mediaFiles.add(mediaFile)
            save()

            callback.onTaskSuccess(id)
        } catch (e: IOException) {
            e.printStackTrace()
            callback.onTaskFailure()
        }
    }

    fun convertThumbnail(path: String, name: String?, mediaId: Int,
                         type: MediaFile.Type, limit: Int, notifyAction: Boolean) {
        // Resizes to 480x480 and hands the result to ConvertThumbnailListener, which calls
        // addPhoto on success.
        Graffiti.with(context).from(path).diskCache(false).resize(480, 480).get(
            ConvertThumbnailListener(this, mediaId, path, name, type, limit, notifyAction))
    }

    @Suppress("LongParameterList")
    fun addPhoto(unPublishableAbsoluteUrl: String?, title: String?, filename: String?, id: Int,
                 type: MediaFile.Type, limit: Int, notifyAction: Boolean) {
        // A null source path ends the chain here without notifying any listener.
        val media = MediaFile.create(id, type, MediaFile.Status.Selected,
            unPublishableAbsoluteUrl ?: return, title, filename)

        // Adds are posted to the main thread, so they run one at a time and each limit check sees
        // the earlier additions.
        MainLooper.post {
            addPhotoOnMainThread(type, limit, this, media, notifyAction)
        }
    }

    /**
     * Each getter calls load() first, so a fresh instance reads stored data before filtering.
     */
    fun getMediaFilesByStatus(status: MediaFile.Status): ArrayList<MediaFile> {
        load()

        return CollectionUtil.filter(mediaFiles) { mediaFile ->
            mediaFile.status == status
        }
    }

    fun getMediaFilesByStatusAndType(status: MediaFile.Status,
                                     type: MediaFile.Type): ArrayList<MediaFile> {
        load()

        return CollectionUtil.filter(mediaFiles) { mediaFile ->
            mediaFile.status == status && mediaFile.type == type
        }
    }

    fun getMediaFilesByStatuses(statuses: List<MediaFile.Status>): ArrayList<MediaFile> {
        load()

        return CollectionUtil.filter(mediaFiles) { mediaFile ->
            statuses.contains(mediaFile.status)
        }
    }

    fun getMediaFilesByStatusesAndType(statuses: List<MediaFile.Status>,
                                       type: MediaFile.Type): ArrayList<MediaFile> {
        load()

        return CollectionUtil.filter(mediaFiles) { mediaFile ->
            statuses.contains(mediaFile.status) && mediaFile.type == type
        }
    }

    fun getMediaFileByMediaId(mediaId: Int?): MediaFile? {
        load()

        return synchronized(mediaFiles) {
            // A null mediaId never matches, because entries with a null mediaId are skipped.
            mediaFiles.firstOrNull { it.mediaId != null && it.mediaId == mediaId }
        }
    }

    fun save() {
        synchronized(mediaFiles) {
            // An empty list removes the key instead of storing an empty array.
            if (mediaFiles.isNotEmpty()) {
                val saved = uson.toJson(mediaFiles.toTypedArray(), Array<MediaFile>::class.java)

                Logger.debug(saved)

                // commit() writes synchronously and reports success; if it fails, the same value
                // is queued with apply().
                if (!preferences.edit().putString(KEY_REPOSITORY, saved).commit()) {
                    preferences.edit().putString(KEY_REPOSITORY, saved).apply()
                }
            } else {
                preferences.edit().remove(KEY_REPOSITORY).apply()
            }
        }
    }

    fun generateId(): Int {
        var id: Int

        // Read, increment and commit repeat until the commit succeeds. With no stored counter the
        // first id is 1.
        do {
            id = preferences.getInt(KEY_NEXT_ID, 0)
            id += 1
        } while (!preferences.edit().putInt(KEY_NEXT_ID, id).commit())

        return id
    }

    fun getDisplayName(content: Uri?): String? {
        if (content == null) return null

        // Try to get filename from Android's display column.
        if (content.scheme == ContentResolver.SCHEME_CONTENT) {
            val cursor =
                context.contentResolver.query(content, null, null, null, null)

            // use closes the cursor. An empty cursor or an empty name falls through to the path
            // fallback below.
            val filename = cursor?.use {
                if (it.moveToFirst()) {
                    it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } else {
                    null
                }
            }

            if (!filename.isNullOrEmpty()) {
                return filename
            }
        }

        // Fallback to using the file name.
        val path = content.path
        // For example, "/external/images/media/42" gives "42". A path without '/' is returned
        // whole, and a null path gives null.
        val cut = path?.lastIndexOf('/') ?: -1

        return if (cut != -1) {
            path?.substring(cut + 1)
        } else path
    }

    fun countByType(type: MediaFile.Type): Int {
        // This counts only entries already in memory, since it does not call load().
        return CollectionUtil.filter(mediaFiles) compare@{ mediaFile ->
            mediaFile.type == type
        }.size
    }

    fun deleteMediaFiles(mediaFile: MediaFile) {
        val parent = context.cacheDir

        // Only files inside the cache directory are deleted; files elsewhere are left in place.
        if (FileUtil.isFileInDir(mediaFile.filename, parent)) {
            FileUtil.removeFile(mediaFile.filename)
        }

        if (FileUtil.isFileInDir(mediaFile.thumbnailFilename, parent)) {
            FileUtil.removeFile(mediaFile.thumbnailFilename)
        }

        when (mediaFile.type) {
            MediaFile.Type.Photo -> {
                // The entry is also removed from the matching pre-session smart action, which is
                // then saved. Other types only lose their cache files.
                val action = SmartActionsFactory.instances[PhotoPreSessionSmartAction::class.java]
                    as PhotoPreSessionSmartAction
                action.removeSelectedImages(listOf(mediaFile))
                SmartActionManager.saveAction(action)
            }
            MediaFile.Type.Video -> {
                val action = SmartActionsFactory.instances[VideoPreSessionSmartAction::class.java]
                    as VideoPreSessionSmartAction
                action.removeSelectedVideos(listOf(mediaFile))
                SmartActionManager.saveAction(action)
            }
            else -> {}
        }
    }

    fun reportSmartAction(smartActionType: String, status: String, errorCode: Int) {
        // During an ongoing in-session agent request a "finished" status is not sent. Otherwise
        // the pre-session status is sent along with the error code.
        if (localRepository.isOngoingSmartActionAgentRequest()) {
            if (status != "finished") {
                SmartActionHelper.sendInSessionStatus(apiManager, localRepository, smartActionType,
                    status)
            }
        } else {
            SmartActionHelper.sendPreSessionStatus(apiManager, localRepository, smartActionType,
                status, errorCode)
        }
    }

    companion object {
        private const val KEY_REPOSITORY = "co.lorbemex.android.upload.repository"
        private const val KEY_NEXT_ID = "co.lorbemex.android.upload.repository.next.id"
        private const val KEY_SESSION_ID = "co.lorbemex.android.upload.repository.session.id"
        private const val MAX_MEDIA_FILE_SIZE_IN_BYTES = 18_000_000L
        private const val THUMBNAIL_MAX_SIZE = 960
        private var instanceRef: WeakReference<*>? = null

        /**
         * For example, mediaId 7 gives "photo_tn_7_" here and "photo_7_" below; addVideo uses
         * "video_tn_7_" for video thumbnails.
         */
        fun getThumbnailPrefix(mediaId: Int) = "photo_tn_${mediaId}_"

        fun getPhotoPrefix(mediaId: Int) = "photo_${mediaId}_"

        private fun addPhotoOnMainThread(type: MediaFile.Type, limit: Int,
                                         repository: UploadRepository,
                                         mediaFile: MediaFile, notifyAction: Boolean) {
            // Only Selected photos count here, while addPhotosFromIntent also counted Pending
            // ones. For example, limit 5 with 5 selected drops this photo and deletes its cache
            // files.
            if (type == MediaFile.Type.Photo && limit <= repository.getMediaFilesByStatusAndType(
                    MediaFile.Status.Selected, MediaFile.Type.Photo).size) {
                repository.deleteMediaFiles(mediaFile)
                SmartActionManager.notifyMediaResultsListener()
                return
            }

            // The entry is added and saved before listeners are notified, so they see it.
            repository.load()
            repository.mediaFiles.add(mediaFile)
            repository.save()

            Logger.debug("set bitmap [%d] photos",
                repository.getMediaFilesByStatusAndType(MediaFile.Status.Selected, type).size)
            SmartActionManager.notifyMediaResultsListener()

            SmartActionManager.addMediaToPsa(type, notifyAction, mediaFile)
        }
    }
}
