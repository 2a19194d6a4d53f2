package co.lorbemex.android.commons

import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import co.lorbemex.android.commons.extensions.loadRemoteImage
import org.robolectric.RuntimeEnvironment
import co.lorbemex.android.commons.libs.graffiti.BitmapListener
import co.lorbemex.android.commons.libs.graffiti.Graffiti
import co.lorbemex.android.commons.libs.graffiti.GraffitiUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GraffitiTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun load(path: String): Bitmap? {
        var result: Bitmap? = null
        Graffiti.with(context).from(path).get(object : BitmapListener {
            override fun onReady(bitmap: Bitmap) { result = bitmap }
            override fun onFailed() {}
        })
        repeat(200) {
            if (result != null) return result
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun imageIsDecodedAndCached() {
        val file = File(context.filesDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val first = load(file.path)
        assertNotNull(first)
        assertEquals(40 to 30, first!!.width to first.height)

        val cacheKey = GraffitiUtil.getCacheKey(file.path)
        val cached = GraffitiUtil.resolveFile(context.cacheDir, cacheKey, GraffitiUtil.getCompressFormat(file.path))
        repeat(100) { if (!cached.exists()) Thread.sleep(10) }
        assertEquals(true, cached.exists())
        // The second request is answered from memory with the same bitmap, on the calling thread.
        assertSame(first, load(file.path))
    }

    @Test
    fun remoteImageWithACornerRadiusStaysRounded() {
        val file = File(context.filesDir, "agent.png")
        file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val view = ImageView(context)
        var loaded = false
        view.loadRemoteImage(file.path, 8f, onSuccess = { loaded = true })
        repeat(200) {
            if (loaded) return@repeat
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(8f, (view.drawable as RoundedBitmapDrawable).cornerRadius)
    }
}
