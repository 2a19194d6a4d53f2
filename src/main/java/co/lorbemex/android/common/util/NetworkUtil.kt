package co.lorbemex.android.common.util

import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.HttpProcessor
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.common.TaskCallback
import java.io.File
import java.util.concurrent.Executors

object NetworkUtil {

    private val executor = Executors.newCachedThreadPool()

    /**
     * Downloads [url] into [path]; [callback] hears on the main thread.
     */
    @JvmStatic
    fun downloadFile(url: String, path: String, timeoutMs: Number, callback: TaskCallback<String>?) {
        val request = HttpRequest.Builder(url, "", HttpMethod.Get).build()
        val future = executor.submit(HttpProcessor(request, true, NetworkDownloadCallback(File(path), path, url, callback)))
        executor.execute {
            try {
                future.get(timeoutMs.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                future.cancel(true)
            }
        }
    }
}

internal class DownloadSuccessRunnable(private val callback: TaskCallback<String>?, private val filePath: String?) : Runnable {
    override fun run() {
        callback?.onTaskSuccess(filePath ?: "")
    }
}

internal class DownloadFailureRunnable(private val callback: TaskCallback<String>?) : Runnable {
    override fun run() {
        callback?.onTaskFailure()
    }
}
