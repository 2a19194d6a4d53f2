package co.lorbemex.android.libs.logger

/**
 * A sink the host app may set through [Logger.setLogger] to receive every log line.
 */
interface UjetLogger {
    fun log(level: String, message: String, throwable: Throwable?)
    fun flush()
}
