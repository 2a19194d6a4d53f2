package co.lorbemex.android.api

import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.lib.TaskCallbackWrapper
import co.lorbemex.android.api.request.PostUploadRequest
import co.lorbemex.android.api.response.PresignedPost
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.data.model.MediaFileUploadResponse

/**
 * Posts a video to the presigned storage address, then registers it with the communication.
 */
class ApiManagerUploadVideoCallback(
    private val apiManager: ApiManager,
    private val mediaFile: MediaFile,
    private val commType: String,
    private val commId: Int,
    private val messageId: Int,
    private val callback: TaskCallback<MediaFileUploadResponse>
) : TaskCallback<PresignedPost> {

    override fun onTaskSuccess(result: PresignedPost) {
        apiManager.uploadToStorage(result, mediaFile, "video/mp4", object : TaskCallback<String> {
            override fun onTaskSuccess(result: String) {
                val request = PostUploadRequest()
                if (messageId > 0) PostUploadRequest.setMessageId(request, messageId)
                PostUploadRequest.setData(request, arrayListOf(PostUploadRequest.Data().apply { setPath(result); setType("video") }))
                val builder = HttpRequest.Builder(apiManager.baseUrl, "{commType}/{commId}/videos", HttpMethod.Post)
                    .pathParam("commType", commType)
                    .pathParam("commId", commId)
                builder.body = apiManager.serializer.serialize(request)
                apiManager.client.enqueue(builder.build(), MediaFileUploadResponse::class.java, TaskCallbackWrapper(callback))
            }

            override fun onTaskFailure() {
                callback.onTaskFailure()
            }
        })
    }

    override fun onTaskFailure() {
        callback.onTaskFailure()
    }
}
