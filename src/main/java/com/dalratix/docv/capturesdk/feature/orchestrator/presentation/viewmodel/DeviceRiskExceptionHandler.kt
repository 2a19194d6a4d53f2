/*
 * Logs failures from device-risk coroutines instead of letting them propagate. Because it extends
 * AbstractCoroutineContextElement keyed by CoroutineExceptionHandler, adding it to a launch
 * context makes it receive that coroutine's uncaught exceptions.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import android.util.Log
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class DeviceRiskExceptionHandler : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    /**
     * Writes the full stack trace at error level and does not rethrow, so the failure ends at this
     * log.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.log(
            "SDLT_OVM",
            "Failed instantiate device risk: ${Log.getStackTraceString(exception)}",
            LogLevel.E,
            null
        )
    }
}
