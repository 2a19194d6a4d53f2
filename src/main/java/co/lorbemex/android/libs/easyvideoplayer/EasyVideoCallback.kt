package co.lorbemex.android.libs.easyvideoplayer

import android.net.Uri

/**
 * Events of an EasyVideoPlayer.
 */
interface EasyVideoCallback {
    fun onPreparing(player: EasyVideoPlayer)
    fun onPrepared(player: EasyVideoPlayer)
    fun onStarted(player: EasyVideoPlayer)
    fun onPaused(player: EasyVideoPlayer)
    fun onCompletion(player: EasyVideoPlayer)
    fun onError(player: EasyVideoPlayer, e: Exception)
    fun onSubmit(player: EasyVideoPlayer, source: Uri)
    fun onRetry(player: EasyVideoPlayer, source: Uri)
}
