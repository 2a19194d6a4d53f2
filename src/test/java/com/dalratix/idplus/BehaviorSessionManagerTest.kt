package com.dalratix.idplus

import com.dalratix.idplus.device.internal.api.ApiClient
import com.dalratix.idplus.device.internal.api.DeviceApi
import com.dalratix.idplus.device.internal.behavior.manager.BehaviorSessionManager
import com.dalratix.idplus.device.internal.behavior.manager.EventQueue
import com.dalratix.idplus.device.internal.behavior.manager.FlushDispatcher
import com.dalratix.idplus.device.internal.behavior.model.KeyPressEvent
import com.dalratix.idplus.device.internal.behavior.model.PointerEvent
import com.dalratix.idplus.device.internal.thread.DalratixThread
import localserver.behavior.BehaviorServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BehaviorSessionManagerTest {
    private val server = BehaviorServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun batchesAreNumberedAndUploadedAndAnUnknownTokenStopsCapture() {
        var stopped = 0
        lateinit var manager: BehaviorSessionManager
        val thread = DalratixThread("behavior") { manager.flush() }.apply { start() }
        while (thread.handler == null) Thread.sleep(5)
        val client = ApiClient(server.baseUrl, DeviceApi::class.java)
        manager = BehaviorSessionManager(thread, client, FlushDispatcher(EventQueue { stopped++ }))
        manager.apiService = client.api
        manager.sessionToken = "device-session-token"

        manager.recordPointer(PointerEvent(1, 10f, 20f))
        manager.recordPointer(PointerEvent(2, 11f, 21f))
        manager.recordKeyPress(KeyPressEvent(3, "name"))
        manager.flush()
        manager.recordKeyPress(KeyPressEvent(4, "name"))
        manager.flush()

        assertEquals(listOf(1, 2), server.batches.map { it["sequenceNumber"].asInt })
        val first = server.batches[0]["sessionData"].asJsonObject["events"].asJsonObject
        assertEquals(2, first["pointerMove"].asJsonArray.size())
        assertEquals(0, stopped)

        manager.sessionToken = "unknown-token"
        manager.recordKeyPress(KeyPressEvent(5, "name"))
        manager.flush()
        shadowOf(thread.looper).idle()
        assertNull(manager.sessionToken)
        assertEquals(1, stopped)
        thread.quitSafely()
    }

    @Test
    fun batchesFlushedBeforeTheTokenAreSentFirstOnceItIsSet() {
        val thread = DalratixThread("behavior") { }.apply { start() }
        while (thread.handler == null) Thread.sleep(5)
        val client = ApiClient(server.baseUrl, DeviceApi::class.java)
        val manager = BehaviorSessionManager(thread, client, FlushDispatcher(EventQueue { }))
        manager.apiService = client.api

        manager.recordPointer(PointerEvent(1, 10f, 20f))
        manager.flush()
        manager.sessionToken = "device-session-token"
        manager.recordKeyPress(KeyPressEvent(2, "name"))
        manager.flush()

        assertEquals(listOf(1, 2), server.batches.map { it["sequenceNumber"].asInt })
        assertEquals(1, server.batches[0]["sessionData"].asJsonObject["events"].asJsonObject["pointerMove"].asJsonArray.size())
        thread.quitSafely()
    }
}
