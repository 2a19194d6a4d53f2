package com.dalratix.docv.capturesdk

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.di.AppComponentHolder
import com.dalratix.docv.capturesdk.feature.orchestrator.BackIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.FrontIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.IdSelection
import com.dalratix.docv.capturesdk.feature.orchestrator.IdType
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorState
import com.dalratix.docv.capturesdk.feature.orchestrator.PassportStep
import com.dalratix.docv.capturesdk.feature.orchestrator.ResetState
import com.dalratix.docv.capturesdk.feature.orchestrator.SelfieStep
import com.dalratix.docv.capturesdk.feature.orchestrator.SessionOrchestrator
import com.dalratix.docv.capturesdk.feature.orchestrator.ToggleState
import com.dalratix.docv.capturesdk.feature.orchestrator.UnstructuredStep
import com.dalratix.docv.capturesdk.models.BackModuleModel
import com.dalratix.docv.capturesdk.models.ConsentModuleModel
import com.dalratix.docv.capturesdk.models.FinishedModuleModel
import com.dalratix.docv.capturesdk.models.FrontModuleModel
import com.dalratix.docv.capturesdk.models.IDSelectionModel
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.SelfieModuleModel
import com.dalratix.docv.capturesdk.models.TransitionModuleModel
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionOrchestratorTest {
    private val server = CaptureTestServer.server
    private val app = AppComponentHolder.getInstance(RuntimeEnvironment.getApplication())

    private fun orchestrator(publicKey: String = "docv-test-key"): SessionOrchestrator {
        SessionManager.start(publicKey, "txn-" + System.nanoTime())
        return SessionOrchestrator(app.dataRepository, app.ioDispatcher, app.localStorage, app.analyticsTracker)
    }

    private fun image(name: String, size: Int = 256) =
        MultipartBody.Part.createFormData(name, "$name.jpg", ByteArray(size).toRequestBody("image/jpeg".toMediaType()))

    private fun SessionOrchestrator.step(state: OrchestratorState): ModuleModel = runBlocking { fetchModule(state) }.getOrThrow()

    private fun errorOf(result: Result<*>) = (result.exceptionOrNull() as DalratixApiError).dalratixDocVError

    @Test
    fun startSessionStoresTokenRegistersAnalyticsAndEmitsFirstModule() {
        val orchestrator = orchestrator()
        val model = runBlocking { orchestrator.startSession() }.getOrThrow()

        assertTrue(model.nextModule is ConsentModuleModel)
        assertEquals(model.sessionToken, SessionManager.sessionToken)
        assertEquals(model, app.localStorage.startSessionModelData)
        assertEquals("local", model.globalConfig.environment?.name)
        app.analyticsTracker.tracker.track("sdk_launched")
        val event = CaptureTestServer.await {
            server.events.lastOrNull { it["properties"].asJsonObject["distinct_id"]?.asString == model.sessionToken }
        }
        assertEquals("1001", event["properties"].asJsonObject["account_id"].asString)
        // the first module is what the next step answers
        assertTrue(orchestrator.step(ToggleState(true)) is IDSelectionModel)

        val refused = runBlocking { orchestrator("wrong-key").startSession() }
        assertEquals(DalratixDocVError.INVALID_PUBLIC_KEY, errorOf(refused))
    }

    @Test
    fun eachSubmissionMovesToTheNextModuleUntilTheFlowIsFinished() {
        val orchestrator = orchestrator()
        runBlocking { orchestrator.startSession() }.getOrThrow()

        assertTrue(orchestrator.step(ToggleState(true)) is IDSelectionModel)
        assertTrue(orchestrator.step(IdSelection(IdType.LICENSE)) is FrontModuleModel)
        val back = orchestrator.step(FrontIdStep(image("front"), null))
        assertTrue(back is BackModuleModel)
        assertTrue(orchestrator.step(BackIdStep(image("back"), null)) is SelfieModuleModel)
        assertTrue(orchestrator.step(SelfieStep(image("selfie"), null)) is TransitionModuleModel)
        val unstructured = orchestrator.step(ResetState) as UnstructuredModuleModel
        assertEquals(listOf("upload", "capture"), unstructured.collectionMethods)
        assertEquals(FinishedModuleModel, orchestrator.step(UnstructuredStep(image("unstructured"))))
        assertEquals("front", server.documents.last { it.first == "front" }.second.name)
        assertEquals(back.sessionToken, SessionManager.sessionToken)
    }

    @Test
    fun serverErrorCodesMapToTheirErrors() {
        val declining = orchestrator()
        runBlocking { declining.startSession() }.getOrThrow()
        assertEquals(DalratixDocVError.CONSENT_DECLINED, errorOf(runBlocking { declining.fetchModule(ToggleState(false)) }))

        val uploading = orchestrator()
        runBlocking { uploading.startSession() }.getOrThrow()
        uploading.step(ToggleState(true))
        uploading.step(IdSelection(IdType.PASSPORT))
        val tooSmall = runBlocking { uploading.fetchModule(PassportStep(image("passport", 8), null)) }
        assertEquals(DalratixDocVError.DOCUMENT_UPLOAD_FAILURE, errorOf(tooSmall))
    }
}
