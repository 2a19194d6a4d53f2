package com.dalratix.docv.capturesdk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.FileProvider
import com.dalratix.docv.capturesdk.common.utils.DalratixDocVSuccess
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.OrchestratorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentUploadFlowTest {
    private val server = CaptureTestServer.server

    /** FileProvider keeps the roots of its first context; each test has a data folder of its own. */
    @Before
    fun forgetFileRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun <T> until(value: () -> T?): T = CaptureTestServer.await {
        shadowOf(Looper.getMainLooper()).idle()
        value()
    }

    private fun start(): OrchestratorActivity {
        val intent = OrchestratorActivity.createIntent(RuntimeEnvironment.getApplication(), "docv-upload-key", "txn-" + System.nanoTime())
        return Robolectric.buildActivity(OrchestratorActivity::class.java, intent).setup().get()
    }

    private fun OrchestratorActivity.at(destination: Int) = until {
        val host = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        host.takeIf { it.navController.currentDestination?.id == destination }?.childFragmentManager?.primaryNavigationFragment?.view
    }

    private fun View.compose(): ComposeView = this as? ComposeView
        ?: (this as ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { (g.getChildAt(it) as? ViewGroup)?.compose() } }

    /** The texts the screen shows, each with its node. */
    private fun ComposeView.texts(): Map<String, SemanticsNode> {
        val root = (getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        val all = mutableMapOf<String, SemanticsNode>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { all[it.text] = node }
            node.children.forEach(::walk)
        }
        walk(root)
        return all
    }

    private fun ComposeView.click(text: String) {
        var node: SemanticsNode? = until { texts()[text] }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The transition screen, continued: the upload screen. */
    private fun OrchestratorActivity.upload(): ComposeView {
        at(R.id.dalratix_nav_transition_frag).compose().click("Continue")
        return at(R.id.dalratix_nav_unstructured_doc_frag).compose()
    }

    /** Answers the activity the screen started with the given result. */
    private fun OrchestratorActivity.answer(result: (Intent) -> Intent?) {
        val started = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, result(started))
    }

    private fun OrchestratorActivity.preview(): View = until {
        val container = supportFragmentManager.findFragmentById(R.id.fragmentContainerView)!!.childFragmentManager.primaryNavigationFragment!!
        container.childFragmentManager.findFragmentByTag("preview_bottom_sheet")?.view
    }

    private fun file(name: String): Uri {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, name)
        ImageIO.write(BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file)
        return FileProvider.getUriForFile(context, "com.bravaro.provider", file)
    }

    private fun OrchestratorActivity.success() =
        until { shadowOf(this).resultIntent?.getSerializableExtra(OrchestratorActivity.EXTRA_RESULT) } is DalratixDocVSuccess

    @Test
    fun transitionScreenShowsTheStepAndContinueMovesOn() {
        val activity = start()
        val screen = activity.at(R.id.dalratix_nav_transition_frag).compose()
        val texts = until { screen.texts().takeIf { it.isNotEmpty() } }
        assertTrue(texts.keys.containsAll(listOf("Proof of address", "2 / 2", "One more document", "Next, a proof of address")))
        screen.click("Continue")
        val upload = activity.at(R.id.dalratix_nav_unstructured_doc_frag).compose()
        assertTrue(until { upload.texts() }.keys.containsAll(listOf("Add your proof of address", "Upload a file", "Take a photo")))
    }

    @Test
    fun aPickedFileIsPreviewedAndUploadedAsTheUnstructuredPart() {
        val activity = start()
        activity.upload().click("Upload a file")
        val picked = file("bill.jpg")
        activity.answer { Intent().setData(picked) }
        val preview = activity.preview()
        assertEquals("Proof of address", preview.findViewById<TextView>(R.id.tv_preview_title)!!.text.toString())
        preview.findViewById<View>(R.id.btn_continue)!!.performClick()
        assertTrue(activity.success())
        val (type, part) = server.documents.last()
        assertEquals("unstructured", type)
        assertEquals("unstructured", part.name)
        assertEquals(File(RuntimeEnvironment.getApplication().cacheDir, "bill.jpg").length().toInt(), part.size)
    }

    @Test
    fun thePreviewSheetIsShownAgainWhenTheScreenIsRecreated() {
        val intent = OrchestratorActivity.createIntent(RuntimeEnvironment.getApplication(), "docv-upload-key", "txn-" + System.nanoTime())
        val screen = Robolectric.buildActivity(OrchestratorActivity::class.java, intent).setup()
        screen.get().upload().click("Upload a file")
        val picked = file("lease.jpg")
        screen.get().answer { Intent().setData(picked) }
        screen.get().preview()
        screen.recreate()
        assertEquals("Proof of address", screen.get().preview().findViewById<TextView>(R.id.tv_preview_title)!!.text.toString())
    }

    @Test
    fun aPhotoTakenIsPreviewedAndUploaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = start()
        activity.upload().click("Take a photo")
        activity.answer { started ->
            val target = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            activity.contentResolver.openOutputStream(target)!!.use { it.write(activity.contentResolver.openInputStream(file("photo.jpg"))!!.readBytes()) }
            null
        }
        activity.preview().findViewById<View>(R.id.btn_continue)!!.performClick()
        assertTrue(activity.success())
        assertEquals("unstructured", server.documents.last().first)
    }

    @Test
    fun aFileOfATypeTheModuleDoesNotTakeIsRefused() {
        val activity = start()
        activity.upload().click("Upload a file")
        val sent = server.documents.size
        val picked = file("notes.txt")
        activity.answer { Intent().setData(picked) }
        val preview = activity.preview()
        assertEquals("Can't use this file", preview.findViewById<TextView>(R.id.tv_preview_title)!!.text.toString())
        assertEquals("Use a PDF, JPG or PNG file", preview.findViewById<TextView>(R.id.tv_confirmation_msg)!!.text.toString())
        assertEquals(View.GONE, preview.findViewById<View>(R.id.btn_continue)!!.visibility)
        assertEquals(sent, server.documents.size)
    }
}
