package co.lorbemex.android.common.util

import co.lorbemex.android.app.chat.DownloadChatTranscriptVisibilityOption

object ChatUtil {

    /**
     * Where the chat's transcript download shows; everywhere unless set otherwise.
     */
    @JvmStatic
    var downloadTranscriptVisibilityOption = DownloadChatTranscriptVisibilityOption.SHOW_ALL

    /**
     * Whether [option] (a place the download is hidden from) is in force.
     */
    @JvmStatic
    fun hasDownloadTranscriptVisibilityOption(option: DownloadChatTranscriptVisibilityOption): Boolean =
        downloadTranscriptVisibilityOption == option ||
            downloadTranscriptVisibilityOption == DownloadChatTranscriptVisibilityOption.HIDE_ALL
}
