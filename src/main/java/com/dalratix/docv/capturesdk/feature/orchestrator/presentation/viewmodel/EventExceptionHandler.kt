/*
 * Coroutine exception handler for event-manager work that logs each uncaught exception with its
 * stack trace at error level. Attached to a launch context, it swallows the failure rather than
 * passing it on.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import android.util.Log
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class EventExceptionHandler : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    /**
     * Only uncaught exceptions from root coroutines reach here; it logs and returns.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.log(
            "SDLT_OVM",
            "event manager ex: ${Log.getStackTraceString(exception)}",
            LogLevel.E,
            null
        )
    }
}
