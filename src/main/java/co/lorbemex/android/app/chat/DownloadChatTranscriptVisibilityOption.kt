/*
 * Maps four transcript-download visibility choices to fixed integer codes 0 through 3.
 */
package co.lorbemex.android.app.chat

enum class DownloadChatTranscriptVisibilityOption(val code: Int) {
    SHOW_ALL(0),
    HIDE_FROM_OPTIONS_MENU(1),
    HIDE_FROM_POST_CHAT_SCREEN(2),
    HIDE_ALL(3);

    companion object
}
