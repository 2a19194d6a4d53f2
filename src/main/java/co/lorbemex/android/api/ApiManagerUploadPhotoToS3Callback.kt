package co.lorbemex.android.api

import co.lorbemex.android.api.response.PresignedPost
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.commons.domain.MediaFile

/**
 * Posts a photo to the presigned storage address; hands on the path the photo landed at.
 */
class ApiManagerUploadPhotoToS3Callback(
    private val apiManager: ApiManager,
    private val mediaFile: MediaFile,
    private val callback: TaskCallback<String>
) : TaskCallback<PresignedPost> {

    override fun onTaskSuccess(result: PresignedPost) {
        apiManager.uploadToStorage(result, mediaFile, "image/jpeg", callback)
    }

    override fun onTaskFailure() {
        callback.onTaskFailure()
    }
}
