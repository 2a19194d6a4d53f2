package co.lorbemex.android.services

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStatus
import co.lorbemex.android.activity.incomingcall.UjetIncomingCallActivity
import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InformInAppIvrCall
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.QuickReplyTextButton
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyListChatMessage
import co.lorbemex.android.core.SigningApplication
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.service.UjetInAppIvrCallService
import co.lorbemex.android.service.common.MediaUploader
import java.io.File
import java.util.Locale
import localserver.support.SupportServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import voip.LocalVoipModule

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningApplication::class)
class SupportServicesTest {

    private val app = RuntimeEnvironment.getApplication() as SigningApplication
    private val server = SupportServer.shared
    private val services = ArrayList<ServiceController<*>>()

    @Before
    fun setUp() {
        // The device's id, which the auth token carries (Robolectric's device has none).
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        System.setProperty(Configuration.BASE_URL_PROPERTY, server.baseUrl)
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
    }

    @After
    fun tearDown() = services.forEach { it.destroy() }

    private fun <S : Service> start(type: Class<S>, intent: Intent = Intent()): S =
        Robolectric.buildService(type, intent).also { services.add(it) }.create().startCommand(0, 1).get()

    private fun await(done: () -> Boolean) {
        repeat(800) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The services the device reports as running. */
    private fun running(vararg services: Class<*>) {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(manager).setServices(services.map { ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, it) } })
    }

    /** An in-app IVR call the server opened for a phone number, as the phone number screen informs it. */
    private fun informedCall(): Int {
        val done = ArrayList<Any>()
        Injection.provideUseCaseHandler().execute(InformInAppIvrCall(Injection.provideInAppIvrCallRepository(app)),
            InformInAppIvrCall.RequestValues("+15550100", 11, "en"), object : UseCase.UseCaseCallback<EmptyResponseValue> {
                override fun onSuccess(response: EmptyResponseValue) { done.add(response) }
                override fun onError() { done.add("error") }
            })
        await { done.isNotEmpty() }
        return Injection.provideInAppIvrCallRepository(app).getInAppIvrCallArgs()!!.callId
    }

    @Test
    fun chatIsCreatedJoinedParsedAndEnded() {
        val service = start(UjetChatService::class.java, Intent().putExtra("menu_id", 20))
        await { service.chatManager.transport != null }
        val chat = service.chatManager.currentChat!!
        // The custom data was signed by the host app before the chat was created.
        assertTrue(app.signed.contains(emptyMap<String, Any?>()))

        service.chatManager.sendEndUserMessage("My card is lost")
        await { server.transcript(chat.id).isNotEmpty() }
        server.agentSays(chat.id, "virtual_agent-1", JSONObject().put("type", "inline_button").put("title", "Pick one")
            .put("buttons", JSONArray().put(JSONObject().put("title", "Block the card").put("action", "quick_reply"))))
        server.agentSays(chat.id, "user-7", JSONObject().put("type", "text").put("content", "I blocked it"))
        await { service.chatMessageManager.chatMessages.size == 3 }

        val (sent, quickReplies, reply) = service.chatMessageManager.chatMessages
        assertEquals("My card is lost", (sent as EndUserChatMessage).message)
        assertEquals(listOf("Block the card"), (quickReplies as VirtualAgentQuickReplyListChatMessage).quickReplyButtons
            .map { (it as QuickReplyTextButton).title })
        assertEquals("I blocked it", (reply as HumanAgentChatMessage).message)

        // The host app disconnects: the chat ends and the host hears it.
        running(UjetChatService::class.java)
        var disconnected = false
        Ujet.disconnect { disconnected = true }
        await { shadowOf(service).isStoppedBySelf && disconnected }
        assertEquals("finished", server.chat(chat.id)!!.getString("status"))
    }

    @Test
    fun aDestroyedServiceHearsNoMoreLanguageChoices() {
        Robolectric.buildService(UjetChatService::class.java).create().destroy()
        Locale.setDefault(Locale.ENGLISH)
        Injection.provideLocaleObservable(app).notify("fr")
        assertEquals(Locale.ENGLISH, Locale.getDefault())
    }

    @Test
    fun voiceCallConnectsPlaysItsClipsAndEnds() {
        val players = ArrayList<ShadowMediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        val service = start(UjetCallService::class.java, Intent().putExtra("menu_id", 11))
        await { LocalVoipModule.Device.current?.isConnected == true && players.isNotEmpty() }
        val callId = service.callManager!!.currentCall!!.id
        val connection = LocalVoipModule.Device.current!!
        assertTrue(connection.token.startsWith("call-$callId-"))
        // The connecting clip plays while the call waits.
        assertEquals(DataSource.toDataSource(File(app.cacheDir, "en_connecting.wav").absolutePath), players.last().dataSource)
        assertNotNull(shadowOf(service).lastForegroundNotification)

        service.audioState.isMuted = true
        service.updateMute()
        service.audioState.isSpeakerOn = true
        service.updateSpeaker()
        assertTrue(connection.isMuted && connection.isSpeakerOn)

        // An agent answers: the clips stop.
        assertTrue(Ujet.canHandlePush(mapOf("noti_type" to "call_connected", "call_id" to "$callId", "call_type" to "voip")))
        await { players.last().state == ShadowMediaPlayer.State.END }

        // The host app hangs up.
        running(UjetCallService::class.java)
        assertEquals(UjetStatus.InVoiceCall, Ujet.getStatus())
        var disconnected = false
        Ujet.disconnect { disconnected = true }
        await { shadowOf(service).isStoppedBySelf && disconnected }
        assertFalse(connection.isConnected)
    }

    @Test
    fun inAppIvrCallIsPolledAndEndsOnItsPush() {
        val callId = informedCall()
        // The end user is on the phone call.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        val service = start(UjetInAppIvrCallService::class.java)
        await { server.requests.contains("POST calls/$callId/smart_actions") }
        assertFalse(shadowOf(service).isStoppedBySelf)

        server.setCallStatus(callId, "finished")
        assertTrue(Ujet.canHandlePush(mapOf("ujet_noti_type" to "call_finished", "call_id" to "$callId", "call_type" to "in_app_ivr")))
        await { shadowOf(service).isStoppedBySelf }
        assertTrue(server.requests.count { it == "GET calls/$callId" } >= 2)
    }

    @Test
    fun ringingCallPushOpensTheIncomingCallScreen() {
        val callId = informedCall()
        assertTrue(Ujet.canHandlePush(mapOf("noti_type" to "connect_call", "call_id" to "$callId", "call_type" to "scheduled")))
        var started: Intent? = null
        await { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(UjetIncomingCallActivity::class.java.name, started!!.component!!.className)
        assertEquals(callId, started!!.getIntExtra("call_id", 0))
    }

    @Test
    fun photoIsUploadedThroughThePresignedPostAndRegistered() {
        val call = Call().apply { id = informedCall() }
        val photo = File(app.cacheDir, "ujet_photo_1.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val repository = Injection.provideUploadRepository(app)
        repository.addPhoto(photo.absolutePath, "photo", photo.name, repository.generateId(), MediaFile.Type.Photo, 3, false)
        await { repository.getMediaFilesByStatus(MediaFile.Status.Selected).isNotEmpty() }
        repository.mediaFiles.forEach { it.status = MediaFile.Status.Pending }
        repository.save()

        val finished = ArrayList<Array<MediaFile>>()
        MediaUploader(Injection.provideApiManager(app), repository).apply {
            listener = object : MediaUploader.MediaUploadListener {
                override fun onUploadStarted(files: Array<MediaFile>) {}
                override fun onUploadFinished(uploaded: Array<MediaFile>, failed: Array<MediaFile>) { finished.add(uploaded) }
            }
        }.uploadMedia(call, MediaFile.Type.Photo, 0)
        await { finished.isNotEmpty() }

        val registered = server.registeredMedia.values.single { it.getString("path").startsWith("calls/${call.id}/photos/") }
        assertEquals(2048, registered.getInt("size"))
        assertEquals(registered.getInt("id"), repository.getMediaFilesByStatus(MediaFile.Status.Uploaded).single().mediaId)
    }
}
