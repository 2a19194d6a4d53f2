/*
 * Uploads all pending and previously failed media of one type for a communication, recording each
 * status change through UploadRepository and reporting the outcome to an optional listener.
 * uploadMedia gathers the files, marks them Uploading and saves them, then dispatches by type.
 * Videos each get their own upload request and their own result. Photos and any other type go
 * through uploadPhotos: it first requests a presigned S3 upload per file. Once every one of those
 * callbacks has run, it sends a single request naming the S3 paths that succeeded. The server's
 * reply maps paths back to files, which become Uploaded with the returned media id, and the rest
 * are marked failed.
 */
package co.lorbemex.android.service.common

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.ApiManagerPostUploadedPhotosCallback
import co.lorbemex.android.api.ApiManagerUploadPhotoToS3Callback
import co.lorbemex.android.api.ApiManagerUploadVideoCallback
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.lib.TaskCallbackWrapper
import co.lorbemex.android.api.request.PostUploadRequest
import co.lorbemex.android.api.response.PresignedPost
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.model.Communication
import co.lorbemex.android.data.model.MediaFileUploadResponse
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.libs.logger.Logger
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

class MediaUploader(
    val apiManager: ApiManager,
    val uploadRepository: UploadRepository
) {

    /**
     * onUploadStarted is called once per uploadMedia call with every file. onUploadFinished is
     * called once per video file, but once per whole photo or screenshot batch.
     */
    interface MediaUploadListener {
        fun onUploadStarted(files: Array<MediaFile>)
        fun onUploadFinished(
            uploaded: Array<MediaFile>,
            failed: Array<MediaFile>
        )
    }

    /**
     * Read at each callback, so a listener set or cleared mid-upload affects the results still to
     * come.
     */
    var listener: MediaUploadListener? = null

    fun uploadMedia(
        targetComm: Communication,
        mediaType: MediaFile.Type,
        messageId: Int
    ) {
        Logger.verbose(
            "Start uploading %s", mediaType.name.lowercase(Locale.getDefault())
        )
        val mediaFiles = ArrayList<MediaFile>()
        // Failed files are picked up again together with pending ones, so every call retries
        // earlier failures.
        mediaFiles.addAll(uploadRepository.getMediaFilesByStatusAndType(MediaFile.Status.Pending, mediaType))
        mediaFiles.addAll(uploadRepository.getMediaFilesByStatusAndType(MediaFile.Status.Failed, mediaType))
        // With nothing to upload, no request is sent and the listener is not called.
        if (mediaFiles.isEmpty()) return

        // Mark all files as uploading
        uploadRepository.load()
        for (mediaFile in mediaFiles) {
            mediaFile.status = MediaFile.Status.Uploading
        }
        // The Uploading status is saved before any request is enqueued.
        uploadRepository.save()

        when (mediaType) {
            MediaFile.Type.Photo -> {
                uploadPhotos(targetComm, "photo", mediaFiles, messageId)
            }
            MediaFile.Type.Video -> {
                // Each video is uploaded on its own, so one file failing does not affect the
                // others' results.
                for (mediaFile in mediaFiles) {
                    val commType = targetComm.type
                    val commId = targetComm.id
                    val uploadVideoCallback = ApiManagerUploadVideoCallback(
                        apiManager,
                        mediaFile,
                        commType,
                        commId,
                        messageId,
                        object : TaskCallback<MediaFileUploadResponse> {
                            override fun onTaskFailure() {
                                uploadRepository.markFailed(mediaFile)
                                uploadRepository.reportSmartAction("video", "failed", 0)
                                listener?.onUploadFinished(emptyArray(), arrayOf(mediaFile))
                            }

                            override fun onTaskSuccess(response: MediaFileUploadResponse) {
                                uploadRepository.load()
                                // The stored entry is found by localId in the freshly loaded list
                                // and updated there, so the saved copy receives the server mediaId
                                // and Uploaded status.
                                for (file in uploadRepository.mediaFiles) {
                                    if (mediaFile.localId == file.localId) {
                                        file.mediaId = response.mediaId
                                        file.status = MediaFile.Status.Uploaded
                                    }
                                }
                                uploadRepository.save()
                                uploadRepository.reportSmartAction("video", "finished", 0)
                                listener?.onUploadFinished(arrayOf(mediaFile), emptyArray())
                            }
                        })
                    // Requests a presigned post at "{commType}/{commId}/videos/upload".
                    // TaskCallbackWrapper routes the parsed PresignedPost into the video callback,
                    // which then performs the upload.
                    val request = HttpRequest.Builder(
                        apiManager.baseUrl, "{commType}/{commId}/{mediaType}/upload", HttpMethod.Post
                    )
                        .pathParam("commType", commType)
                        .pathParam("commId", commId)
                        .pathParam("mediaType", "videos")
                        .build()
                    apiManager.client.enqueue(
                        request, PresignedPost::class.java, TaskCallbackWrapper(uploadVideoCallback)
                    )
                }
            }
            else -> {
                // Save screenshot as image
                uploadPhotos(targetComm, "screenshot", mediaFiles, messageId)
            }
        }

        // Called only after every request has been enqueued.
        listener?.onUploadStarted(mediaFiles.toTypedArray())
    }

    fun uploadPhotos(
        targetComm: Communication,
        photoType: String,
        mediaFiles: ArrayList<MediaFile>,
        messageId: Int
    ) {
        // List of uploaded files on S3
        val uploadedFiles: HashMap<String, MediaFile> = hashMapOf()
        // Shared countdown over all files. Every S3 callback, success or failure, runs the
        // runnable once, and only the call that brings the count to zero continues. For example,
        // with 3 photos the first two callbacks leave 2 and 1 and return; the third reaches 0 and
        // builds the batch request. With an empty list no request is sent and the runnable never
        // runs.
        val count = AtomicInteger(mediaFiles.size)
        // Runs after every photo upload; only the last one continues
        val runnable = Runnable {
            if (count.decrementAndGet() > 0) return@Runnable

            // No file reached S3, so every file is marked failed and no batch request is sent.
            if (uploadedFiles.isEmpty()) {
                for (mediaFile in mediaFiles) uploadRepository.markFailed(mediaFile)

                // Report the failed upload.
                uploadRepository.reportSmartAction(photoType, "failed", 0)
                listener?.onUploadFinished(emptyArray(), mediaFiles.toTypedArray())
                return@Runnable
            }

            val commType = targetComm.type
            val commId = targetComm.id
            // Keys are the strings returned by each successful S3 upload; they are sent as paths
            // and matched against the paths in the reply.
            val s3Paths = uploadedFiles.keys
            val postUploadedPhotosCallback = object : TaskCallback<Array<MediaFileUploadResponse>> {
                override fun onTaskSuccess(data: Array<MediaFileUploadResponse>) {
                    val success: MutableList<MediaFile> = ArrayList()
                    for (response in data) {
                        // Reply entries whose path is not among the uploaded keys are ignored.
                        val uploadedFile = uploadedFiles[response.path]
                        if (uploadedFile != null) {
                            uploadRepository.load()
                            for (file in uploadRepository.mediaFiles) {
                                if (uploadedFile.localId == file.localId) {
                                    file.mediaId = response.mediaId
                                    file.status = MediaFile.Status.Uploaded
                                }
                            }
                            uploadRepository.save()
                            success.add(uploadedFile)
                            // Removing successes leaves mediaFiles holding only the failures. For
                            // example, with 3 photos of which 2 come back in the reply, "finished"
                            // is reported with 2, "failed" with 0, and the one remaining file is
                            // marked failed. This list is the caller's own list, so the removals
                            // are visible to the caller too.
                            mediaFiles.remove(uploadedFile)
                        }
                    }
                    if (success.isNotEmpty()) {
                        // Report the finished upload.
                        uploadRepository.reportSmartAction(photoType, "finished", success.size)
                    }
                    if (mediaFiles.isNotEmpty()) {
                        // Report the failed upload.
                        uploadRepository.reportSmartAction(photoType, "failed", 0)
                    }
                    for (mf in mediaFiles) uploadRepository.markFailed(mf)
                    listener?.onUploadFinished(
                        success.toTypedArray(),
                        mediaFiles.toTypedArray()
                    )
                }

                // If the batch request fails, every file is marked failed, including those already
                // stored on S3.
                override fun onTaskFailure() {
                    for (mediaFile in mediaFiles) {
                        uploadRepository.markFailed(mediaFile)
                    }

                    // Report the failed upload.
                    uploadRepository.reportSmartAction(photoType, "failed", 0)
                    listener?.onUploadFinished(emptyArray(), mediaFiles.toTypedArray())
                }
            }

            // Build the request listing the uploaded S3 paths
            val request = PostUploadRequest()
            // The message id is attached only when positive; 0 or a negative value leaves it
            // unset.
            if (messageId > 0) {
                PostUploadRequest.setMessageId(request, messageId)
            }
            // Each successful S3 path becomes one entry tagged with the photo type ("photo" or
            // "screenshot").
            PostUploadRequest.setData(request, ArrayList<PostUploadRequest.Data>())
            for (s3Path in s3Paths) {
                val data = PostUploadRequest.Data()
                data.setPath(s3Path)
                data.setType(photoType)
                PostUploadRequest.getData(request)?.add(data)
            }
            PostUploadRequest.prepare(request)
            PostUploadRequest.setPhotoType(request, photoType)

            val builder = HttpRequest.Builder(apiManager.baseUrl, "{commType}/{commId}/{mediaType}", HttpMethod.Post)
                .pathParam("commType", commType)
                .pathParam("commId", commId)
                .pathParam("mediaType", "photos")
            // The body is serialized by the ApiManager's serializer and sent as JSON with an
            // explicit UTF-8 content type.
            builder.body = apiManager.serializer.serialize(request)
            builder.header("Content-Type", "application/json; charset=UTF-8")
            val postRequest = builder.build()
            apiManager.client.enqueue(
                postRequest,
                Array<MediaFileUploadResponse>::class.java,
                ApiManagerPostUploadedPhotosCallback(postUploadedPhotosCallback)
            )
        }

        // Every photo shares the same countdown, path map and runnable, so results are gathered no
        // matter in which order the callbacks arrive.
        for (mediaFile in mediaFiles) {
            val commType = targetComm.type
            val commId = targetComm.id
            val uploadPhotoToS3Callback = ApiManagerUploadPhotoToS3Callback(
                apiManager,
                mediaFile,
                object : TaskCallback<String> {

                    override fun onTaskSuccess(data: String) {
                        // Stores the S3 path returned for this file before counting down, so the
                        // last callback sees every success.
                        uploadedFiles.put(data, mediaFile)
                        runnable.run()
                    }

                    override fun onTaskFailure() {
                        runnable.run()
                    }
                }
            )
            val request = HttpRequest.Builder(
                apiManager.baseUrl, "{commType}/{commId}/{mediaType}/upload", HttpMethod.Post
            )
                .pathParam("commType", commType)
                .pathParam("commId", commId)
                .pathParam("mediaType", "photos")
                .build()
            apiManager.client.enqueue(
                request, PresignedPost::class.java, TaskCallbackWrapper(uploadPhotoToS3Callback)
            )
        }
    }

}
