package co.lorbemex.android.libs.logger

import android.util.Log
import co.lorbemex.android.commons.extensions.tryFormat

/**
 * Prints log lines to the console.
 */
class LoggerPrinter {

    fun initialize() {
        // The console needs no setup.
    }

    fun log(priority: Int, throwable: Throwable?, message: String?, vararg args: Any?) {
        var text = if (message == null) "" else String.tryFormat(message, *args)
        if (throwable != null) {
            text = if (text.isEmpty()) Log.getStackTraceString(throwable)
            else text + "\n" + Log.getStackTraceString(throwable)
        }
        Log.println(priority, TAG, text)
    }

    private companion object {
        const val TAG = "Logger"
    }
}
