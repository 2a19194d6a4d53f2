package co.lorbemex.android.smartaction

import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.core.SigningApplication
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InformInAppIvrCall
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.service.UjetInAppIvrCallService
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.factory.SmartActionsFactory
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.presession.PhotoPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.TextPreSessionSmartAction
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity
import java.io.File
import localserver.support.SupportServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningApplication::class)
class SmartActionsTest {

    private val app = RuntimeEnvironment.getApplication() as SigningApplication
    private val server = SupportServer.shared

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        System.setProperty(Configuration.BASE_URL_PROPERTY, server.baseUrl)
        // A device with a WebView, and no session in progress.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        SmartActionManager.localRepository.clearSessionData()
    }

    @After
    fun tearDown() {
        // Every collector takes the last push before the chat ends (the push flow keeps no queue).
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        services.forEach { it.destroy() }
    }

    private val services = ArrayList<ServiceController<*>>()

    private fun await(done: () -> Boolean) {
        repeat(800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** A running chat, as the chat service creates it; returns its id. */
    private fun chat(): Int {
        val service = Robolectric.buildService(UjetChatService::class.java, Intent().putExtra("menu_id", 20))
            .create().startCommand(0, 1).also { services.add(it) }.get()
        await { service.chatManager.currentChat != null }
        return service.chatManager.currentChat!!.id
    }

    /** The agent asks for [type] in the chat: the push reaches the library and opens the smart action screen. */
    private fun push(type: String, chatId: Int, smartActionId: Int, communication: String = "chat"): FragmentActivity? {
        assertTrue(Ujet.canHandlePush(mapOf("ujet_noti_type" to "request_$type", "comm_type" to communication,
            "comm_id" to "$chatId", "smart_action_id" to "$smartActionId", "text" to "Please")))
        return if (communication == "chat") smartActionScreen() else null
    }

    /** The smart action screen the library started. */
    private fun smartActionScreen(): FragmentActivity {
        var started: Intent? = null
        await {
            started = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == SmartActionActivity::class.java.name }
            started != null
        }
        return Robolectric.buildActivity(SmartActionActivity::class.java, started).setup().get()
    }

    /** What the server was asked, as a copy (its server threads keep adding). */
    private fun requests(): List<String> = synchronized(server.requests) { server.requests.toList() }

    private fun reported(chatId: Int, name: String): JSONObject? =
        server.chat(chatId)?.optJSONObject("smart_actions")?.optJSONObject(name)

    private fun dialog(activity: FragmentActivity, tag: String): Dialog {
        var dialog: Dialog? = null
        await {
            dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog
            dialog?.isShowing == true
        }
        return dialog!!
    }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    private fun photo(name: String): Uri {
        val file = File(app.filesDir, "$name.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** The activity's last request for a result is answered with [resultCode] and [data]. */
    private fun answer(activity: Activity, resultCode: Int, data: Intent?): Intent {
        var found: ShadowActivity.IntentForResult? = null
        await {
            found = generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.requestCode >= 0 }
            found != null
        }
        val request = found!!
        shadowOf(activity).receiveResult(request.intent, resultCode, data)
        return request.intent
    }

    @Test
    fun photoRequestSendsTheTwoPickedPhotos() {
        val chatId = chat()
        val activity = push("photo", chatId, 7)!!
        await { reported(chatId, "7/notified") != null }

        dialog(activity, "PhotoSourceDialogFragment").click(R.id.select_photo_button)
        val data = Intent().apply { clipData = ClipData.newRawUri("photos", photo("a")).apply { addItem(ClipData.Item(photo("b"))) } }
        assertEquals(Intent.ACTION_GET_CONTENT, answer(activity, Activity.RESULT_OK, data).action)

        val selected = dialog(activity, "PhotoSelectedDialogFragment")
        await { SmartActionManager.getSelectedMedia().size == 2 }
        activity.supportFragmentManager.findFragmentByTag("PhotoSelectedDialogFragment")!!.onResume()
        selected.click(R.id.send)
        await { requests().count { it == "POST chats/$chatId/photos" } == 1 && activity.isFinishing }
        assertEquals(2, requests().count { it == "POST chats/$chatId/photos/upload" })
    }

    @Test
    fun cancelledPhotoPickIsReportedCanceled() {
        val chatId = chat()
        val activity = push("photo", chatId, 8)!!
        dialog(activity, "PhotoSourceDialogFragment").click(R.id.take_photo_button)
        answer(activity, Activity.RESULT_CANCELED, null)

        await { reported(chatId, "8") != null }
        assertEquals("canceled", reported(chatId, "8")!!.getString("status"))
        assertNull(SmartActionManager.localRepository.getOngoingSmartAction())
    }

    @Test
    fun textAnswerIsSent() {
        val chatId = chat()
        val activity = push("text", chatId, 9)!!
        val dialog = dialog(activity, "TextRequestDialogFragment")
        dialog.findViewById<EditText>(R.id.text_input).setText("My order is 42")
        dialog.click(R.id.send)

        await { server.chat(chatId)!!.optJSONArray("texts") != null }
        val text = server.chat(chatId)!!.getJSONArray("texts").getJSONObject(0)
        assertEquals("My order is 42", text.getString("text"))
        assertEquals(9, text.getInt("smart_action_id"))
    }

    @Test
    fun pickedVideoIsPreviewedAndSent() {
        val chatId = chat()
        val activity = push("video", chatId, 10)!!
        dialog(activity, "VideoSourceDialogFragment").click(R.id.select_video_button)
        val video = Uri.fromFile(File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) })
        // What the media framework reads of the copy the library keeps: its size, length and middle frame.
        val copy = File(app.cacheDir, "video_" + (UjetInternal.getCurrentUploadRepository(app).getDisplayName(video) ?: "video.mp4")).path
        mapOf(18 to "40", 19 to "30", 9 to "2000").forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(copy, key, value) }
        ShadowMediaMetadataRetriever.addFrame(copy, 1_000_000, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        answer(activity, Activity.RESULT_OK, Intent().setData(video))

        dialog(activity, "VideoPreviewDialogFragment").click(R.id.send)
        await { requests().contains("POST chats/$chatId/videos") && activity.isFinishing }
    }

    @Test
    fun deviceCredentialVerificationIsSent() {
        // A device with a screen lock and no biometric enrolled.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val chatId = chat()
        val activity = push("verify", chatId, 11)!!
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", answer(activity, Activity.RESULT_OK, null).action)

        await { server.chat(chatId)!!.optJSONArray("verifications") != null }
        assertEquals(11, server.chat(chatId)!!.getJSONArray("verifications").getJSONObject(0).getInt("smart_action_id"))
    }

    @Test
    fun libraryPickFromTheChatMenuOpensTheLibraryAtOnce() {
        chat()
        SmartActionManager.startSmartAction(app, SmartActionType.SELECT_PHOTO_FROM_LIBRARY, CommunicationType.Chat)
        val activity = smartActionScreen()
        assertEquals(Intent.ACTION_GET_CONTENT, answer(activity, Activity.RESULT_CANCELED, null).action)
    }

    /** An in-app IVR call the server opened, its service and its screen, bound to each other; returns the call's id. */
    private fun ivrCall(): Pair<Int, UjetInAppIvrActivity> {
        val done = ArrayList<Any>()
        Injection.provideUseCaseHandler().execute(InformInAppIvrCall(Injection.provideInAppIvrCallRepository(app)),
            InformInAppIvrCall.RequestValues("+15550100", 11, "en"), object : UseCase.UseCaseCallback<EmptyResponseValue> {
                override fun onSuccess(response: EmptyResponseValue) { done.add(response) }
                override fun onError() { done.add("error") }
            })
        await { done.isNotEmpty() }
        val callId = Injection.provideInAppIvrCallRepository(app).getInAppIvrCallArgs()!!.callId
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        val service = Robolectric.buildService(UjetInAppIvrCallService::class.java).create().startCommand(0, 1).also { services.add(it) }.get()
        await { SmartActionResultsDelegate.communication?.id == callId }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UjetInAppIvrCallService::class.java), service.onBind(Intent()))
        return callId to Robolectric.buildActivity(UjetInAppIvrActivity::class.java).setup().get()
    }

    @Test
    fun screenshotIsConfirmedCapturedPreviewedAndSent() {
        val (callId, ivr) = ivrCall()
        push("screenshot", callId, 12, "call")
        dialog(ivr, "ScreenshotConfirmDialogFragment").click(R.id.take_screenshot_button)
        // The user is on the app's screen to capture; a moment later the library comes back with it.
        Robolectric.buildActivity(Activity::class.java).setup()
        val screen = smartActionScreen()
        val preview = dialog(screen, "ScreenshotPreviewDialogFragment")
        await { preview.findViewById<View>(R.id.screenshot).visibility == View.VISIBLE }
        preview.click(R.id.send)
        await { requests().contains("POST calls/$callId/photos") }
    }

    @Test
    fun coBrowseIsConsentedStartedRemoteControlledAndStopped() {
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").setCobrowseLicenseKey("test-key").build())
        val (callId, ivr) = ivrCall()
        // The co-browse dialogs show over the call's dialog; each is answered with its first button.
        val host = ivr.supportFragmentManager.findFragmentByTag("InAppIvrCallDialogFragment")!!
        fun answer(tag: String, button: Int = android.content.DialogInterface.BUTTON_POSITIVE) {
            var dialog: android.app.AlertDialog? = null
            await {
                dialog = (host.childFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as android.app.AlertDialog?
                dialog?.isShowing == true
            }
            dialog!!.getButton(button).performClick()
        }
        assertTrue(Ujet.canHandlePush(mapOf("ujet_noti_type" to "cobrowse", "comm_type" to "call", "comm_id" to "$callId",
            "smart_action_id" to "13", "text" to "May I see?")))
        answer("FRAGMENT_REQUEST_COBROWSE")
        answer("TAG_CO_BROWSE_ACTIVATION_REQUEST")
        await { requests().contains("POST calls/$callId/cobrowse") }
        assertEquals(co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse.State.ACTIVE, cobrowse.LocalCobrowseModule.Session.getSessionState())
        cobrowse.LocalCobrowseModule.Session.requestRemoteControl()
        answer("TAG_CO_BROWSE_REMOTE_CONTROL_REQUEST")
        await { cobrowse.LocalCobrowseModule.Session.remoteControl }
        // The user stops it from the call.
        SmartActionManager.startSmartAction(app, SmartActionType.COBROWSE, CommunicationType.Call)
        answer("TAG_STOP_CO_BROWSE")
        await { cobrowse.LocalCobrowseModule.Session.getSessionState() == co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse.State.INACTIVE }
    }

    @Test
    fun otherPushesAndPushesWithoutIdsAreNoSmartActions() {
        assertNull(SmartActionPushEventProviderImpl.parseEvent(mapOf("noti_type" to "chat_message", "comm_id" to "1", "smart_action_id" to "2")))
        assertNull(SmartActionPushEventProviderImpl.parseEvent(mapOf("noti_type" to "request_photo", "comm_id" to "1")))
        val event = SmartActionPushEventProviderImpl.parseEvent(mapOf("ujet_noti_type" to "request_verify", "noti_type" to "x",
            "comm_type" to "call", "comm_id" to "1", "smart_action_id" to "2", "required_permissions" to "camera, storage"))
        assertTrue(event is VerificationSmartActionPushEvent)
        assertEquals(CommunicationType.Call, event!!.communicationType)
        assertEquals(listOf("camera", "storage"), event.requiredPermissions)
    }

    @Test
    fun preSessionActionsAreSavedLoadedBackAndSent() {
        SmartActionManager.localRepository.setOngoingPsa(true)
        val text = SmartActionsFactory.getInstance(TextPreSessionSmartAction::class.java)
        text.setNotifiedAt("2026-01-01T10:00:00Z")
        text.setText("Lost card")
        text.setCompleted(true)
        text.save()

        // The next session loads the actions back from their cache files.
        val loaded = SmartActionsFactory.create(TextPreSessionSmartAction::class.java) as TextPreSessionSmartAction
        assertEquals("Lost card", loaded.getText())
        assertTrue(loaded.isComplete)
        assertEquals("2026-01-01T10:00:00Z", loaded.notifiedAt)
        assertNull(loaded.endedAt)

        val chatId = chat()
        SmartActionManager.sendPendingResults(SmartActionManager.localRepository.chat)
        await { server.chat(chatId)!!.optJSONArray("texts") != null }
        assertEquals("Lost card", server.chat(chatId)!!.getJSONArray("texts").getJSONObject(0).getString("text"))

        // Reset for the session after: the cache is cleared, not written back forever.
        SmartActionManager.resetPendingPsa()
        assertEquals(false, (SmartActionsFactory.create(TextPreSessionSmartAction::class.java)).isComplete)
    }
}
