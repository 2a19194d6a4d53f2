/*
 * Starts file downloads through the system DownloadManager, saving into the public Downloads
 * directory under a name taken from the caller's payload. On devices before Android 10 (Q),
 * download() asks the hosting fragment for storage permission and enqueues only from that
 * callback. From Q onward it enqueues directly.
 */
package com.jaltevia.pinwheel_android.bridge

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.URLUtil
import android.widget.Toast
import com.jaltevia.pinwheel_android.internal.model.PinwheelUrlDownloadRequestPayload

internal class DownloadHelper(private val context: Context) {

    /**
     * Keeps only the last path segment, splitting on either separator. For example, "a/b\\c.pdf"
     * becomes "c.pdf". A blank name, ".", or ".." falls back to a name guessed from the URL.
     */
    private fun downloadFileName(url: String, fileName: String): String {
        val name = fileName.substringAfterLast('/').substringAfterLast('\\')
        return if (name.isBlank() || name == "." || name == "..") URLUtil.guessFileName(url, null, null) else name
    }

    private fun enqueueDownload(url: String, fileName: String) {
        val targetName = downloadFileName(url, fileName)
        // The same resolved name is used both as the notification title and as the file name in
        // Downloads.
        val request = DownloadManager.Request(Uri.parse(url)).apply {
            setTitle(targetName)
            setDescription("Downloading file...")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, targetName)
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
        }
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
        Toast.makeText(context, "Download started...", Toast.LENGTH_SHORT).show()
    }

    fun download(downloadPayload: PinwheelUrlDownloadRequestPayload) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // If no fragment is found, the download is dropped without any feedback to the user.
            val fragment = HomerUtils.findFragmentAndActivity(context)?.first
            fragment?.requestStoragePermission {
                enqueueDownload(downloadPayload.url, downloadPayload.fileName)
            }
        } else {
            enqueueDownload(downloadPayload.url, downloadPayload.fileName)
        }
    }

}
