package com.dalratix.docv.capturesdk

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.utils.DalratixDocVFailure
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.OrchestratorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CaptureFlowActivityTest {
    private val server = CaptureTestServer.server

    private fun launch(publicKey: String = "docv-test-key"): ActivityController<OrchestratorActivity> {
        val intent = OrchestratorActivity.createIntent(RuntimeEnvironment.getApplication(), publicKey, "txn-" + System.nanoTime())
        return Robolectric.buildActivity(OrchestratorActivity::class.java, intent).setup()
    }

    /** Runs the main looper until the condition holds. */
    private fun <T> until(value: () -> T?): T = CaptureTestServer.await {
        shadowOf(Looper.getMainLooper()).idle()
        value()
    }

    private fun OrchestratorActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment).navController.currentDestination?.id

    private fun OrchestratorActivity.failure() = shadowOf(this).resultIntent
        ?.getSerializableExtra(OrchestratorActivity.EXTRA_RESULT) as DalratixDocVFailure?

    @Test
    fun acceptingConsentMovesOnAndDecliningEndsTheFlow() {
        val accepting = launch().get()
        until { accepting.destination().takeIf { it == R.id.nav_consent_frag } }
        accepting.findViewById<View>(R.id.btn_agree)!!.performClick()
        until { accepting.destination().takeIf { it == R.id.dalratix_nav_doc_selection_frag } }

        val declining = launch().get()
        until { declining.destination().takeIf { it == R.id.nav_consent_frag } }
        declining.findViewById<View>(R.id.btn_decline)!!.performClick()
        val failure = until { declining.failure() }
        assertEquals(DalratixDocVError.CONSENT_DECLINED, failure.error)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declining).resultCode)
        assertEquals(true, declining.isFinishing)
    }

    @Test
    fun aRefusedStartReturnsFailureToTheHost() {
        val activity = launch("not-a-key").get()
        assertEquals(DalratixDocVError.INVALID_PUBLIC_KEY, until { activity.failure() }.error)
    }
}
