package co.lorbemex.android.chat

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.activity.UjetMediaPreviewActivity
import co.lorbemex.android.core.SigningApplication
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.libs.easyvideoplayer.EasyVideoPlayer
import java.io.File
import java.time.Duration
import localserver.support.SupportServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * The media preview of a chat attachment: a photo, a video or an audio file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningApplication::class)
class MediaPreviewTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initLibrary() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        System.setProperty(Configuration.BASE_URL_PROPERTY, SupportServer.shared.baseUrl)
        Ujet.init(app, UjetOption.Builder().build())
    }

    private fun open(extra: String, file: File) =
        Robolectric.buildActivity(UjetMediaPreviewActivity::class.java,
            Intent(app, UjetMediaPreviewActivity::class.java).putExtra(extra, file.path)).setup().get()

    private fun playable(name: String): File = File(app.cacheDir, name).apply {
        writeBytes(ByteArray(16))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(this)), ShadowMediaPlayer.MediaInfo(9000, 0))
    }

    @Test
    fun photoShowsInTheImageView() {
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = open("photo", photo)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.playbackView).visibility)
        val image = activity.findViewById<ImageView>(R.id.imageView)
        val end = System.currentTimeMillis() + 15000
        while (image.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(image.drawable != null)
    }

    @Test
    fun videoAndAudioPlayInThePlayer() {
        for ((extra, name) in listOf("video" to "clip.mp4", "audio" to "voice.m4a")) {
            val activity = open(extra, playable(name))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.GONE, activity.findViewById<View>(R.id.imageView).visibility)
            assertTrue(activity.findViewById<EasyVideoPlayer>(R.id.playbackView).isPlaying())
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun unplayableFileShowsAnErrorAndCloses() {
        val activity = open("video", File(app.cacheDir, "broken.mp4").apply { writeBytes(ByteArray(4)) })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.ujet_common_error), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
