package co.lorbemex.android.chat

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.app.call.incall.CallInterruptedDialogFragment
import co.lorbemex.android.app.call.incall.InCallFragment
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.core.SigningApplication
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.service.UjetBinder
import co.lorbemex.android.service.UjetCallService
import java.time.Duration
import localserver.support.SupportServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowWebView
import voip.LocalVoipModule

/**
 * The in-call screen on a call the call service runs against the local support server and the VoIP stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningApplication::class)
class InCallScreenTest {
    private val app = RuntimeEnvironment.getApplication() as SigningApplication
    private val server = SupportServer.shared
    private lateinit var service: UjetCallService
    private lateinit var controller: ActivityController<UjetCallActivity>
    private val connection get() = LocalVoipModule.Device.current!!

    @Before
    fun startCall() {
        // The call's clips play while it connects.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        System.setProperty(Configuration.BASE_URL_PROPERTY, server.baseUrl)
        Ujet.init(app, UjetOption.Builder().build())
        val start = Intent(app, UjetCallService::class.java).putExtra("menu_id", 11)
        service = Robolectric.buildService(UjetCallService::class.java, start).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UjetCallService::class.java), UjetBinder(service))
        waitUntil { service.callManager?.currentCall?.let { LocalVoipModule.Device.current?.token?.startsWith("call-${it.id}-") } == true }
        controller = Robolectric.buildActivity(UjetCallActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        System.clearProperty(Configuration.BASE_URL_PROPERTY)
    }

    /** [step]: how far the main looper's clock moves each turn (the call screen polls the call on a timer). */
    private fun waitUntil(step: Duration = Duration.ZERO, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out")
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheCallsStateAndMutesSpeaksAndEnds() {
        val activity = controller.get()
        val status = activity.findViewById<TextView>(R.id.call_status)
        assertEquals(app.getString(R.string.ujet_incall_connecting), status.text.toString())
        server.setCallStatus(service.callManager!!.currentCall!!.id, "connected")
        waitUntil(Duration.ofSeconds(1)) { status.text.toString() == app.getString(R.string.ujet_incall_connected) }

        activity.findViewById<TextView>(R.id.mute_button).performClick()
        activity.findViewById<TextView>(R.id.speaker_button).performClick()
        assertTrue(connection.isMuted)
        assertTrue(connection.isSpeakerOn)
        activity.findViewById<TextView>(R.id.mute_button).performClick()
        assertFalse(connection.isMuted)

        activity.findViewById<TextView>(R.id.end_call_button).performClick()
        assertFalse(connection.isConnected)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewMenuDuringTheCallAsksFirst() {
        controller.newIntent(Intent(app, UjetCallActivity::class.java).putExtra("ujet_menu_id", 12)
            .putExtra("ujet_message_extra", "Your call will end"))
        shadowOf(Looper.getMainLooper()).idle()
        val manager = controller.get().supportFragmentManager
        assertNull(manager.findFragmentByTag("InCallFragment"))
        val dialog = manager.findFragmentByTag("CallInterruptedDialogFragment") as CallInterruptedDialogFragment
        val alert = dialog.dialog as AlertDialog
        assertEquals("Your call will end", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent(app, UjetCallService::class.java).component, shadowOf(app).nextStoppedService.component)
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.getIntExtra("menu_id", 0) == 12 })
        val back = shadowOf(app).nextStartedActivity
        assertEquals(UjetCallActivity::class.java.name, back.component!!.className)
        controller.newIntent(back)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(manager.findFragmentByTag("InCallFragment") is InCallFragment)
    }
}
