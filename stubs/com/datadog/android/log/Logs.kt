// Stand-in for the logging service's log SDK (not served by the registries here): a Logger keeps its attributes
// and writes each entry to logcat when logcat output is on; nothing is sent anywhere.
package com.datadog.android.log

import android.util.Log

object Logs {
    @JvmStatic
    fun enable(configuration: LogsConfiguration) {}
}

class LogsConfiguration private constructor() {
    class Builder {
        fun build() = LogsConfiguration()
    }
}

class Logger private constructor(private val name: String, private val logcat: Boolean) {
    private val attributes = LinkedHashMap<String, Any?>()

    fun addAttribute(key: String, value: Any?) { attributes[key] = value }
    fun removeAttribute(key: String) { attributes.remove(key) }

    fun d(message: String) = log(Log.DEBUG, message, null)
    fun i(message: String) = log(Log.INFO, message, null)
    fun w(message: String) = log(Log.WARN, message, null)
    fun e(message: String, throwable: Throwable? = null) = log(Log.ERROR, message, throwable)

    private fun log(priority: Int, message: String, throwable: Throwable?) {
        if (logcat) Log.println(priority, name, "$message $attributes" + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
    }

    class Builder {
        private var name = ""
        private var logcat = true
        fun setNetworkInfoEnabled(enabled: Boolean) = this
        fun setLogcatLogsEnabled(enabled: Boolean) = apply { logcat = enabled }
        fun setName(name: String) = apply { this.name = name }
        fun build() = Logger(name, logcat)
    }
}
