package com.dalratix.docv.capturesdk

import androidx.appcompat.app.AppCompatActivity
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.di.AppComponentHolder
import com.dalratix.docv.capturesdk.di.activity.ActivityComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.SigmaCallbackHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceRiskTest {
    @Test
    fun createdDeviceSessionIsPostedAndLaunchTracked() {
        val server = CaptureTestServer.server
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val component = OrchestratorComponentImpl(
            ActivityComponent(activity, AppComponentHolder.getInstance(activity.application))
        )
        SessionManager.start("docv-test-key", "txn-device")
        val session = runBlocking { component.presenter.startSession() }.getOrThrow()

        SigmaCallbackHandler(component.viewModel).onSessionCreated("device-42")

        assertEquals("device-42", SessionManager.deviceSessionToken)
        assertEquals("device-42", CaptureTestServer.await { server.deviceSessionOf(session.sessionToken!!) })
        CaptureTestServer.await {
            server.events.lastOrNull { it["event"].asString == "sdk_launched" && it["properties"].asJsonObject["distinct_id"]?.asString == session.sessionToken }
        }
    }
}
