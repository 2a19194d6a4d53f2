package co.lorbemex.android.libs.easyvideoplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * Plays a video or audio source on a surface: it starts once prepared (from the initial position
 * when one is set) and a tap pauses or resumes it.
 */
class EasyVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), SurfaceHolder.Callback {

    private val surfaceView = SurfaceView(context)
    private var mediaPlayer: MediaPlayer? = null
    private var callback: EasyVideoCallback? = null
    private var source: Uri? = null
    private var initialPosition = -1
    private var prepared = false

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        surfaceView.holder.addCallback(this)
        setOnClickListener { if (isPlaying()) pause() else start() }
    }

    fun setCallback(callback: EasyVideoCallback) {
        this.callback = callback
    }

    fun setInitialPosition(position: Int) {
        initialPosition = position
    }

    fun setSource(source: Uri) {
        this.source = source
        release()
        prepared = false
        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener {
            prepared = true
            callback?.onPrepared(this)
            if (initialPosition > 0) {
                it.seekTo(initialPosition)
                initialPosition = -1
            }
            start()
        }
        player.setOnCompletionListener { callback?.onCompletion(this) }
        player.setOnErrorListener { _, what, extra ->
            callback?.onError(this, Exception("Playback error: $what, $extra"))
            true
        }
        try {
            callback?.onPreparing(this)
            player.setDataSource(context, source)
            if (surfaceView.holder.surface?.isValid == true) player.setDisplay(surfaceView.holder)
            player.prepareAsync()
        } catch (e: Exception) {
            callback?.onError(this, e)
        }
    }

    fun isPlaying(): Boolean = prepared && mediaPlayer?.isPlaying == true

    fun start() {
        val player = mediaPlayer ?: return
        if (!prepared) return
        player.start()
        callback?.onStarted(this)
    }

    fun pause() {
        val player = mediaPlayer ?: return
        if (!prepared) return
        player.pause()
        callback?.onPaused(this)
    }

    fun getCurrentPosition(): Int = if (prepared) mediaPlayer?.currentPosition ?: 0 else 0

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mediaPlayer?.setDisplay(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
}
