package com.dalratix.docv.capturesdk.feature.scanner.data

/** Why a capture failed; [msg] is the type analytics reports. */
enum class ErrorScenario(val msg: String) {
    MANUAL_FAILED("manual_failed"), CONTINUOUS_ERRORS_MAXED("continuous_errors_maxed")
}

/** The kind of image a scan stage hands on; DEBUG ones are shown on the screen. */
enum class ImageMode { DEBUG }

/** Told by a frame generator (recorded frames instead of the camera) as it streams and when it ends. */
interface FrameGeneratorCallback {
    fun onCompletion()
    fun onStreaming()
}

/** Counts a time span from [start]; [expired] once [timeout] ms have passed. */
class TimeOutKeeper(val timeout: Long) {
    private var startedAt = System.currentTimeMillis()

    fun start() {
        startedAt = System.currentTimeMillis()
    }

    fun expired(): Boolean = System.currentTimeMillis() - startedAt > timeout
}
