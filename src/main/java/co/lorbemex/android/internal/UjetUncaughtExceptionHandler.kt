package co.lorbemex.android.internal

import android.app.Application
import co.lorbemex.android.libs.logger.Logger

/**
 * Logs a crash, then hands it to the handler that was installed before.
 */
class UjetUncaughtExceptionHandler(
    private val application: Application,
    val originalHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger.errorWithThrowable(throwable, "Uncaught exception in %s (%s)", thread.name, application.packageName)
        originalHandler?.uncaughtException(thread, throwable)
    }
}
