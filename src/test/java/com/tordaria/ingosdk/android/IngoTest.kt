package com.tordaria.ingosdk.android

import android.hardware.Camera
import android.os.Looper
import com.tordaria.ingosdk.android.http.json.model.Card
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse
import com.tordaria.ingosdk.android.manager.InstanceManager
import com.tordaria.ingosdk.android.manager.TransactionManager
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import localserver.transaction.TransactionServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowPausedAsyncTask

/** What the tests share: a signed-in user with a transaction, the local server, pictures */
object IngoTest {
    fun startSession(vararg cards: Card) {
        InstanceManager.getUserSession().reset()
        InstanceManager.getUserSession().mobileAuthResponse = MobileAuthResponse().apply { showTermsAndConditions = true }
        InstanceManager.getUserSession().mobileCardResponse = MobileCardResponse().apply { this.cards = cards.toList() }
        TransactionManager.startTransaction("T-1001")
    }

    /** the server, with the api calls run at once (their answers arrive when the main looper idles) */
    fun startServer(): TransactionServer {
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        return TransactionServer.start().also { InstanceManager.getBuildConfigs().serverUrl = it.url }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun card(hashId: String, issuerType: Int, nickname: String) = Card().apply {
        this.hashId = hashId; this.issuerType = issuerType; cardNickname = nickname
        expirationMonthYear = "0327"; lastFourDigits = hashId.takeLast(4)
    }

    /** a JPEG, with an EXIF orientation when one is given */
    fun jpeg(width: Int = 64, height: Int = 48, exifOrientation: Int? = null): ByteArray {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out)
        val jpeg = out.toByteArray()
        if (exifOrientation == null) return jpeg
        val app1 = "Exif\u0000\u0000".toByteArray() + byteArrayOf(0x4D, 0x4D, 0, 0x2A, 0, 0, 0, 8, 0, 1,
            0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, exifOrientation.toByte(), 0, 0, 0, 0, 0, 0)
        val length = app1.size + 2
        return jpeg.copyOfRange(0, 2) + byteArrayOf(0xFF.toByte(), 0xE1.toByte(), (length shr 8).toByte(), length.toByte()) +
            app1 + jpeg.copyOfRange(2, jpeg.size)
    }
}

/** The device camera under test: its pictures are ShadowJpegCamera.picture */
@Implements(Camera::class)
class ShadowJpegCamera : ShadowCamera() {
    companion object {
        var picture: ByteArray = IngoTest.jpeg()
    }

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        jpeg?.onPictureTaken(picture, null)
    }
}
