/*
 * Declares a logging contract with one method per severity, each taking a message plus format
 * arguments, and overloads of e and w that also take an exception. The companion object implements
 * the contract, so callers can write Logger.e(...) directly; each method forwards to the matching
 * FS log call under the fixed "Logger" tag.
 */
package co.lorbemex.android.modulemanager.entrypoints.log

import com.fullstory.FS

/**
 * for logging
 */
public interface Logger {
    public fun i(message: String, vararg args: Any?)
    public fun d(message: String, vararg args: Any?)
    public fun e(exception: Exception, message: String?, vararg args: Any?)
    public fun e(message: String, vararg args: Any?)
    public fun w(exception: Exception, message: String?, vararg args: Any?)
    public fun w(message: String, vararg args: Any?)
    public fun v(message: String, vararg args: Any?)

    public companion object : Logger {
        private const val TAG = "Logger"
        override fun e(message: String, vararg args: Any?) {
            FS.log_e(TAG, message)
        }

        override fun w(message: String, vararg args: Any?) {
            FS.log_w(TAG, message)
        }

        // The exception overloads pass the nullable message together with the exception.
        override fun e(exception: Exception, message: String?, vararg args: Any?) {
            FS.log_e(TAG, message, exception)
        }

        override fun w(exception: Exception, message: String?, vararg args: Any?) {
            FS.log_w(TAG, message, exception)
        }

        override fun d(message: String, vararg args: Any?) {
            FS.log_d(TAG, message)
        }

        override fun i(message: String, vararg args: Any?) {
            FS.log_i(TAG, message)
        }

        override fun v(message: String, vararg args: Any?) {
            FS.log_v(TAG, message)
        }
    }
}
