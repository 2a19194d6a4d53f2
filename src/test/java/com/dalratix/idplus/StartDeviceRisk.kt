package com.dalratix.idplus

import com.dalratix.idplus.device.internal.api.ApiClient
import com.dalratix.idplus.device.internal.api.DeviceApi
import com.dalratix.idplus.device.internal.behavior.manager.BehaviorSessionManager
import com.dalratix.idplus.device.internal.behavior.manager.EventQueue
import com.dalratix.idplus.device.internal.behavior.manager.FlushDispatcher
import com.dalratix.idplus.device.internal.behavior.model.FocusChangeEvent
import com.dalratix.idplus.device.internal.behavior.model.InputChangeEvent
import com.dalratix.idplus.device.internal.behavior.model.KeyPressEvent
import com.dalratix.idplus.device.internal.behavior.model.PointerEvent
import com.dalratix.idplus.device.internal.behavior.model.ViewportSizeEvent
import com.dalratix.idplus.device.internal.thread.DalratixThread
import java.time.Duration
import localserver.behavior.BehaviorServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * README's device-risk command (not one of the tests): the behaviour capture of a user who signs in, sent to the
 * local behaviour server by the library's session manager on its own thread; printed as it goes.
 */
@RunWith(RobolectricTestRunner::class)
class StartDeviceRisk {
    @Test
    fun run() {
        val server = BehaviorServer.start()
        // The parts of the library, wired as the library does: its thread flushes on its timer.
        lateinit var manager: BehaviorSessionManager
        val thread = DalratixThread("behavior") { manager.flush() }.apply { start() }
        while (thread.handler == null) Thread.sleep(5)
        val client = ApiClient(server.baseUrl, DeviceApi::class.java)
        manager = BehaviorSessionManager(thread, client, FlushDispatcher(EventQueue { println("Capture stopped") }))
        manager.apiService = client.api
        manager.sessionToken = "device-session-token"
        manager.flushIntervalMs = 2000

        // The user's part: the screen opens, the user taps the e-mail field, types an address and moves on.
        val email = "ada@example.org"
        var time = 1_700_000_000_000
        manager.recordViewportSize(ViewportSizeEvent(time, 1080, 2340))
        listOf(540f to 900f, 548f to 912f, 560f to 930f).forEach { (x, y) -> manager.recordPointer(PointerEvent(time++, x, y)) }
        manager.recordFocusChange(FocusChangeEvent(time++, "email", true))
        email.forEachIndexed { i, _ ->
            manager.recordKeyPress(KeyPressEvent(time++, "email"))
            manager.recordInputChange(InputChangeEvent(time, "email", i + 1))
        }
        manager.scheduleFlush()
        shadowOf(thread.looper).idleFor(Duration.ofMillis(2000))
        manager.recordFocusChange(FocusChangeEvent(time, "email", false))
        manager.scheduleFlush()
        shadowOf(thread.looper).idleFor(Duration.ofMillis(2000))

        server.batches.toList().forEach { batch ->
            val events = batch["sessionData"].asJsonObject["events"].asJsonObject
            println("Server received batch ${batch["sequenceNumber"]}: " + events.entrySet().joinToString { "${it.key} ${it.value.asJsonArray.size()}" })
        }

        // A token the server does not know: the batch is refused and the library stops the capture.
        manager.sessionToken = "expired-token"
        manager.recordPointer(PointerEvent(time, 10f, 10f))
        manager.flush()
        shadowOf(thread.looper).idle()
        println("Session token after the refusal: ${manager.sessionToken}; batches on the server: ${server.batches.size}")
        ShadowLog.getLogsForTag("BehaviorSessionManager").forEach { println("Library log: ${it.msg}") }
        thread.quitSafely()
        server.stop()
    }
}
