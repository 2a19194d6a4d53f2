/*
 * A coroutine context element that serves as a CoroutineExceptionHandler, logging each exception
 * it handles at error level with its full stack trace.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.util.Log
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Registering under CoroutineExceptionHandler.Key lets coroutines look this element up as their
 * exception handler.
 */
class CoroutineExceptionLogger(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.log(
            "UnstructuredDocFragmentV2",
            "event manager ex: " + Log.getStackTraceString(exception),
            LogLevel.E,
            null
        )
    }
}
