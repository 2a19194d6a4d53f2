/*
 * A coroutine context element that catches uncaught exceptions and only writes them to the SDK
 * logger.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.util.Log
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine exception handler that logs uncaught exceptions of the event manager.
 */
internal class UnstructuredDocExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    /**
     * The context argument is ignored. The exception goes no further after it is logged.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logs the whole stack trace as text at error level, under a fixed tag, with null as the
        // last argument.
        Logger.log(
            "UnstructuredDocFragment",
            "event manager ex: ${Log.getStackTraceString(exception)}",
            LogLevel.E,
            null
        )
    }
}
