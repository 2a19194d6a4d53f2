package io.torbetia.scribeupsdk.data.upload

import android.content.Context
import io.torbetia.scribeupsdk.data.repository.LoggingRepository
import io.torbetia.scribeupsdk.di.kodein
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Uploads a file in the background to each presigned URL given under "sdk_html" or "sdk_logs".
 */
object UploadManager {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun enqueue(context: Context, uploadUrls: Map<String, String>, filePath: File) {
        val repository = kodein.direct.instance<LoggingRepository>()
        scope.launch {
            try {
                uploadUrls["sdk_html"]?.let { repository.uploadHtmlFile(filePath, it) }
                uploadUrls["sdk_logs"]?.let { repository.uploadLogFile(filePath, it) }
            } catch (e: Exception) {
                TorbeTiaLog.log("Background upload failed: ${e.message}", TorbeTiaLog.Level.ERROR)
            }
        }
    }
}
