package com.dalratix.docv.capturesdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dalratix.docv.capturesdk.common.network.transport.RetrofitClient
import com.dalratix.docv.capturesdk.core.camera.CameraStandIn
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.OrchestratorActivity
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import localserver.capture.CaptureServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * README's document-capture command (not one of the tests): a host app starts the capture flow with its public key,
 * the user agrees, picks a passport and lets the camera take the passport and a selfie; printed as it goes.
 */
@RunWith(RobolectricTestRunner::class)
class StartDocumentCapture {
    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun <T> until(value: () -> T?): T = CaptureTestServer.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        value()
    }

    /** Waits for the screen, prints what it shows and presses its button. */
    private fun OrchestratorActivity.press(destination: Int, button: Int) {
        val screen = until {
            val host = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
            host.takeIf { it.navController.currentDestination?.id == destination }?.childFragmentManager?.primaryNavigationFragment?.view
        }
        val pressed = until { screen.findViewById<View>(button)!!.takeIf { it.isShown } }
        println("${resources.getResourceEntryName(destination)} shows: ${screen.texts()}; the user presses ${pressed.texts()}")
        pressed.performClick()
    }

    private fun picture(width: Int, height: Int, background: Color, text: String) = File.createTempFile("frame", ".jpg").also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().run { color = background; fillRect(0, 0, width, height); color = Color.WHITE; drawString(text, 20, height - 40) }
        ImageIO.write(image, "jpg", it)
    }

    @Test
    fun run() {
        val server = CaptureServer.start()
        System.setProperty(RetrofitClient.BASE_URL_SETTING, server.baseUrl)
        // What the camera sees: the user's passport, then the user's face.
        val passport = picture(640, 400, Color(0x1A3B6E), "P<UTOLOVELACE<<ADA")
        val face = picture(300, 400, Color(0xE0B090), "ADA")
        CameraStandIn.frame = passport

        // The host app's part: the flow's intent for its public key and its own transaction.
        val intent = OrchestratorActivity.createIntent(RuntimeEnvironment.getApplication(), "docv-id-key", "txn-host-0001")
        val flow = Robolectric.buildActivity(OrchestratorActivity::class.java, intent).setup().get()
        flow.press(R.id.nav_consent_frag, R.id.btn_agree)
        flow.press(R.id.dalratix_nav_doc_selection_frag, R.id.btn_passport)
        flow.press(R.id.dalratix_nav_passport_scanner_frag, R.id.btn_continue)
        CameraStandIn.frame = face
        flow.press(R.id.dalratix_nav_selfie_scanner_frag, R.id.btn_continue)

        val result = until { shadowOf(flow).resultIntent?.getSerializableExtra(OrchestratorActivity.EXTRA_RESULT) }
        println("The host gets: result code ${shadowOf(flow).resultCode} (RESULT_OK is -1), $result")
        println("The camera's pictures: passport ${passport.length()} bytes, face ${face.length()} bytes")
        server.documents.toList().forEach { (module, part) -> println("Server received document: $module ${part.fileName} ${part.contentType} ${part.size} bytes") }
        println("Server received events: ${server.events.toList().map { it["event"].asString }}")
        server.stop()
    }
}
