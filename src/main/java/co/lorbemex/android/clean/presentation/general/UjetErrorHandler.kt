package co.lorbemex.android.clean.presentation.general

import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetErrorListener
import co.lorbemex.android.libs.logger.Logger

/**
 * Hands errors that concern the whole library (network, authentication) to the host app's
 * [UjetErrorListener], found through [errorListener] at the time of the error.
 */
class UjetErrorHandler(private val errorListener: () -> UjetErrorListener?) {

    fun handleError(code: Int) {
        Logger.warning("Error %d: %s", code, UjetErrorCode.getErrorString(code))
        errorListener()?.onError(code)
    }
}
