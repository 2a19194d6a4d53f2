package com.dalratix.docv.capturesdk

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.utils.DalratixDocVFailure
import com.dalratix.docv.capturesdk.common.utils.DalratixDocVSuccess
import com.dalratix.docv.capturesdk.core.camera.CameraStandIn
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.OrchestratorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ScannerFlowTest {
    private val server = CaptureTestServer.server

    private var flow: ActivityController<OrchestratorActivity>? = null

    /** The flow's screen goes away, so that its scanner stops taking and freezing the shared camera. */
    @After
    fun closeFlow() {
        flow?.pause()?.stop()?.destroy()
    }

    private val photo = File.createTempFile("frame", ".jpg").also {
        ImageIO.write(BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }

    private fun <T> until(value: () -> T?): T = CaptureTestServer.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        value()
    }

    private fun OrchestratorActivity.at(destination: Int) = until {
        val host = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        host.takeIf { it.navController.currentDestination?.id == destination }?.childFragmentManager?.primaryNavigationFragment?.view
    }

    private fun View.click(id: Int) = findViewById<View>(id)!!.performClick()

    private fun View.shown(id: Int) = until { findViewById<View>(id)!!.takeIf { it.isShown } }

    /** The flow up to the document choice, which picks the given button. */
    private fun choose(button: Int, publicKey: String = "docv-test-key"): OrchestratorActivity {
        val intent = OrchestratorActivity.createIntent(RuntimeEnvironment.getApplication(), publicKey, "txn-" + System.nanoTime())
        val activity = Robolectric.buildActivity(OrchestratorActivity::class.java, intent).setup().also { flow = it }.get()
        activity.at(R.id.nav_consent_frag).click(R.id.btn_agree)
        activity.at(R.id.dalratix_nav_doc_selection_frag).click(button)
        return activity
    }

    /** The scanner takes the camera's frame by itself; its preview is submitted. */
    private fun OrchestratorActivity.scan(destination: Int): View {
        val view = at(destination)
        view.shown(R.id.btn_continue).performClick()
        assertNotNull(view.findViewById<ImageView>(R.id.imgPreview)!!.drawable)
        return view
    }

    @Test
    fun licenseChoiceOpensTheIdScannersAndEachCaptureIsSubmitted() {
        CameraStandIn.frame = photo
        val activity = choose(R.id.btn_lic_id)
        activity.scan(R.id.dalratix_nav_front_scanner_frag)
        activity.scan(R.id.dalratix_nav_back_scanner_frag)
        activity.at(R.id.dalratix_nav_selfie_scanner_frag)
        val sent = server.documents.takeLast(2)
        assertEquals(listOf("front", "back"), sent.map { it.first })
        assertEquals(photo.length().toInt(), sent[0].second.size)
    }

    @Test
    fun theEndOfTheFlowReturnsSuccessToTheHost() {
        CameraStandIn.frame = photo
        val activity = choose(R.id.btn_passport, "docv-id-key")
        activity.scan(R.id.dalratix_nav_passport_scanner_frag)
        activity.scan(R.id.dalratix_nav_selfie_scanner_frag)
        val result = until { shadowOf(activity).resultIntent?.getSerializableExtra(OrchestratorActivity.EXTRA_RESULT) }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(true, result is DalratixDocVSuccess)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun passportChoiceOpensThePassportScannerAndARefusedUploadOffersRetake() {
        CameraStandIn.frame = photo
        val activity = choose(R.id.btn_passport)
        activity.scan(R.id.dalratix_nav_passport_scanner_frag)

        // An image too small for the server.
        CameraStandIn.frame = File.createTempFile("dot", ".gif").also { ImageIO.write(BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY), "gif", it) }
        val selfie = activity.scan(R.id.dalratix_nav_selfie_scanner_frag)
        val retry = selfie.shown(R.id.btn_retake)
        assertEquals(false, selfie.findViewById<View>(R.id.btn_continue)!!.isShown)
        assertEquals(false, activity.isFinishing)
        assertEquals("passport", server.documents.last().first)

        CameraStandIn.frame = photo
        retry.performClick()
        activity.scan(R.id.dalratix_nav_selfie_scanner_frag)
        until { "selfie".takeIf { server.documents.last().first == it } }
    }

    @Test
    fun withNoDocumentTheScanOffersManualCaptureAndAFailedOneEndsTheFlow() {
        CameraStandIn.frame = File.createTempFile("text", ".jpg").also { it.writeText("no image") }
        val activity = choose(R.id.btn_passport)
        val scanner = activity.at(R.id.dalratix_nav_passport_scanner_frag)
        scanner.shown(R.id.btn_manual).performClick()
        val result = until { shadowOf(activity).resultIntent?.getSerializableExtra(OrchestratorActivity.EXTRA_RESULT) }
        assertEquals(DalratixDocVError.UNKNOWN, (result as DalratixDocVFailure).error)
    }

    @Test
    fun theHelpButtonOpensTheModulesHelpSheetAndItsButtonClosesIt() {
        CameraStandIn.frame = null
        val scanner = choose(R.id.btn_lic_id).at(R.id.dalratix_nav_front_scanner_frag)
        val sheet = BottomSheetBehavior.from(scanner.findViewById<View>(R.id.root_bottom_sheet)!!)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        scanner.click(R.id.btn_help)
        until { sheet.takeIf { it.state == BottomSheetBehavior.STATE_EXPANDED } }
        assertEquals("Front of your ID", scanner.findViewById<TextView>(R.id.tvInfoTitle)!!.text.toString())
        scanner.click(R.id.btnClose)
        until { sheet.takeIf { it.state == BottomSheetBehavior.STATE_HIDDEN } }
    }
}
