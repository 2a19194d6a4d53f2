/*
 * Shows a preview of one photo, video or audio file whose path comes from the launching intent's
 * extras. onCreate wires the close button and uses the first non-empty path among photo, video and
 * audio. A photo is loaded into the image view with the player hidden, while video or audio goes
 * to the player as a file Uri with the image view hidden. The player's position is saved with the
 * instance state and restored with an extra offset, and a player error shows a toast and finishes
 * the activity.
 */
package co.lorbemex.android.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate

import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.common.util.WebViewUtil
import co.lorbemex.android.commons.libs.graffiti.Graffiti
import co.lorbemex.android.commons.util.ResizeTextAccessibilityUtil
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoCallback
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer
import co.lorbemex.android.libs.logger.Logger

import java.io.File

/**
 * Activity to show the preview of picture, video or audio.
 *
 */

class UjetMediaPreviewActivity : UjetBaseActivity(), EasyVideoCallback {

    /**
     * Both views are nullable and cleared in onDestroy; each use goes through a null check or a
     * safe call.
     */
    private var previewImage: ImageView? = null
    private var videoPlayer: EasyVideoPlayer? = null

    /**
     * Empty callbacks: this screen reacts only to player errors.
     */
    override fun onPreparing(player: EasyVideoPlayer) {
    }

    override fun onPrepared(player: EasyVideoPlayer) {
    }

    override fun onStarted(player: EasyVideoPlayer) {
    }

    override fun onPaused(player: EasyVideoPlayer) {
    }

    override fun onCompletion(player: EasyVideoPlayer) {
    }

    /**
     * Any playback or loading error ends the preview after a long toast with the common error
     * text.
     */
    override fun onError(player: EasyVideoPlayer, e: Exception) {
        Toast.makeText(this, R.string.ujet_common_error,
                Toast.LENGTH_LONG).show()
        ActivityHelper.finishActivity(this)
    }

    override fun onSubmit(player: EasyVideoPlayer, source: Uri) {
    }

    override fun onRetry(player: EasyVideoPlayer, source: Uri) {
    }

    override fun setUpContent() {
        // Checked regardless of the media type; when the WebView is unavailable an error is shown
        // and the SDK is closed.
        if (WebViewUtil.isWebViewUnavailable(applicationContext)) {
            // Show error alert and close the SDK
            Logger.warning("Web view is disabled")
            WebViewUtil.showErrorAndCloseSdk(applicationContext)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Enabled before super.onCreate so that vector drawables from resources can be used when
        // the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ujet_activity_media_preview)

        previewImage = findViewById(R.id.imageView)

        videoPlayer = findViewById(R.id.playbackView)
        videoPlayer?.setCallback(this)

        val close = findViewById<ImageButton>(R.id.cancel_button)
        if (close != null) {
            close.setContentDescription(getString(R.string.ujet_chat_form_close))

            val context = close.getContext()
            // With large accessibility text, the close button's top margin is set to 0; the cast
            // requires the button's layout params to be MarginLayoutParams.
            if (ResizeTextAccessibilityUtil.isLargeTextAccessibilityEnabled(context)) {
                val paramNew = close.getLayoutParams() as ViewGroup.MarginLayoutParams
                paramNew.topMargin = 0
                close.setLayoutParams(paramNew)
            }

            close.setOnClickListener { ActivityHelper.finishActivity(this@UjetMediaPreviewActivity) }
        }

        // Without an intent no media is loaded, but the close button still works.
        val intent = intent ?: return

        val photoPath = intent.getStringExtra("photo")
        val videoPath = intent.getStringExtra("video")
        val audioPath = intent.getStringExtra("audio")

        // Only the first non-empty extra is used, in the order photo, video, audio; for example,
        // with both photo and video set, only the photo is shown. If none is set, both views stay
        // visible and nothing is loaded.
        if (photoPath != null && photoPath.length > 0) {
            val image = previewImage
            if (image != null) {
                Graffiti.with(this)
                        .from(photoPath)
                        .into(image)
            }
            videoPlayer?.visibility = View.GONE
        } else if (videoPath != null && videoPath.length > 0) {
            previewImage?.visibility = View.GONE
            val player = videoPlayer
            if (player != null) {
                val uri = Uri.fromFile(File(videoPath))
                player.setSource(uri)
            }
        } else if (audioPath != null && audioPath.length > 0) {
            // Audio reuses the video player; only the image view is hidden.
            previewImage?.visibility = View.GONE
            val player = videoPlayer
            if (player != null) {
                val uri = Uri.fromFile(File(audioPath))
                player.setSource(uri)
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()

        // References are dropped after super.onDestroy; later callbacks use safe calls and see
        // null.
        videoPlayer = null
        previewImage = null
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val position = savedInstanceState.getInt(KEY_POSITION, 0)
        // Resumes at the saved position plus 3000 ms; for example, a saved 12000 ms resumes at
        // 15000 ms, and a missing value starts at 3000 ms.
        videoPlayer?.setInitialPosition(position + 3 * 1000) // add 3 seconds
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores 0 when there is no player, so a restore then starts at 3000 ms.
        outState.putInt(KEY_POSITION, videoPlayer?.getCurrentPosition() ?: 0)
    }

    companion object {
        private val KEY_POSITION = "position"
    }
}
