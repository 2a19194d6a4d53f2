package co.lorbemex.android.api

import co.lorbemex.android.api.lib.TaskCallbackWrapper
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.data.model.MediaFileUploadResponse

/**
 * Hands the photos the server registered to [callback].
 */
class ApiManagerPostUploadedPhotosCallback(callback: TaskCallback<Array<MediaFileUploadResponse>>) :
    TaskCallbackWrapper<Array<MediaFileUploadResponse>>(callback)
