/*
 * Sends each call to two sinks. The console printer receives it only when the call's Android
 * priority is at or above level. The registered logger receives it regardless of level, under a
 * lowercase level name, with the message formatted through tryFormat. A null message can still
 * reach the printer, but it ends the call before forwarding.
 */
package co.lorbemex.android.libs.logger

import android.util.Log
import co.lorbemex.android.commons.extensions.tryFormat

/**
 * Log wrapper which prints messages at or above [level] to the console and forwards them
 * to the registered [UjetLogger].
 */
object Logger {

    private val domains = listOf("contactcenter.example")
    var printer: LoggerPrinter = LoggerPrinter()

    /**
     * Compared against android.util.Log priorities. The default 0 is below VERBOSE, so every call
     * prints. Example: level = Log.WARN prints only warnings and errors, yet every call is still
     * forwarded.
     */
    var level = 0
    /** The logger the host registered (setLogger), which also receives every message. */
    var ujetLogger: UjetLogger? = null
        /**
         * Outside code can change it only through setLogger.
         */
        private set

    @JvmStatic
    fun setLogger(logger: UjetLogger?) {
        this.ujetLogger = logger
    }

    @JvmStatic
    fun discard(message: String?, vararg args: Any?) {
        // The message is dropped without being printed or forwarded.
    }

    @JvmStatic
    fun verbose(message: String?, vararg args: Any?) {
        if (level <= Log.VERBOSE) {
            printer.log(Log.VERBOSE, null, message, *args)
        }
        // The elvis return leaves the function when message is null, so nothing is forwarded in
        // that case.
        ujetLogger?.log("verbose", String.tryFormat(message ?: return, *args), null)
    }

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) {
        if (level <= Log.DEBUG) {
            printer.log(Log.DEBUG, null, message, *args)
        }
        ujetLogger?.log("debug", String.tryFormat(message ?: return, *args), null)
    }

    @JvmStatic
    fun debugText(message: String) {
        if (level <= Log.DEBUG) {
            printer.log(Log.DEBUG, null, message)
        }
        // The text goes in as the argument to a "%s" pattern rather than as the pattern itself,
        // unlike the other methods.
        ujetLogger?.log("debug", String.tryFormat("%s", message), null)
    }

    @JvmStatic
    fun info(message: String?, vararg args: Any?) {
        if (level <= Log.INFO) {
            printer.log(Log.INFO, null, message, *args)
        }
        ujetLogger?.log("info", String.tryFormat(message ?: return, *args), null)
    }

    @JvmStatic
    fun warning(message: String?, vararg args: Any?) {
        if (level <= Log.WARN) {
            printer.log(Log.WARN, null, message, *args)
        }
        ujetLogger?.log("warning", String.tryFormat(message ?: return, *args), null)
    }

    @JvmStatic
    fun warningWithThrowable(throwable: Throwable?, message: String?, vararg args: Any?) {
        if (level <= Log.WARN) {
            printer.log(Log.WARN, throwable, message, *args)
        }
        // The throwable goes to both sinks, while printing still depends on level.
        ujetLogger?.log("warning", String.tryFormat(message ?: return, *args), throwable)
    }

    @JvmStatic
    fun error(message: String?, vararg args: Any?) {
        if (level <= Log.ERROR) {
            printer.log(Log.ERROR, null, message, *args)
        }
        ujetLogger?.log("error", String.tryFormat(message ?: return, *args), null)
    }

    @JvmStatic
    fun errorWithThrowable(throwable: Throwable?, message: String?, vararg args: Any?) {
        if (level <= Log.ERROR) {
            printer.log(Log.ERROR, throwable, message, *args)
        }
        ujetLogger?.log("error", String.tryFormat(message ?: return, *args), throwable)
    }
}
