package com.dalratix.docv.capturesdk.common.logger

import android.util.Log

object Logger {
    fun log(tag: String, message: String, level: LogLevel = LogLevel.D, throwable: Throwable? = null) {
        when (level) {
            LogLevel.V -> Log.v(tag, message, throwable)
            LogLevel.D -> Log.d(tag, message, throwable)
            LogLevel.I -> Log.i(tag, message, throwable)
            LogLevel.W -> Log.w(tag, message, throwable)
            LogLevel.E -> Log.e(tag, message, throwable)
        }
    }

    fun logWithLevel(tag: String, message: String, level: LogLevel, throwable: Throwable?) = log(tag, message, level, throwable)

    fun debug(tag: String, message: String) = log(tag, message, LogLevel.D)

    fun d(tag: String, message: String) = log(tag, message, LogLevel.D)

    fun logDebug(tag: String, message: String) = log(tag, message, LogLevel.D)

    fun logMessage(tag: String, message: String) = log(tag, message, LogLevel.D)

    fun info(tag: String, message: String) = log(tag, message, LogLevel.I)
}
