package com.dalratix.docv.capturesdk

import com.dalratix.docv.capturesdk.common.network.transport.RetrofitClient
import localserver.capture.CaptureServer

/** One local capture server for all tests of the JVM: the library's client is built once. */
object CaptureTestServer {
    val server: CaptureServer by lazy {
        CaptureServer.start().also { System.setProperty(RetrofitClient.BASE_URL_SETTING, it.baseUrl) }
    }

    fun <T> await(timeoutMs: Long = 15000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
