/*
 * Handles the verify API reply the same way the text callback does. A thrown failure or any
 * non-200 code is logged and reported through SmartActionResultsDelegate as a "verification"
 * "failed" result. A 200 only logs, so no success result is reported from here.
 */
package co.lorbemex.android.smartaction.helper

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.response.VerificationResponse
import co.lorbemex.android.libs.logger.Logger

class SendVerificationResultsCallback : ApiCallback<VerificationResponse> {

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        Logger.warningWithThrowable(throwable, "Verify failed")
        SmartActionResultsDelegate.reportActionResult("verification", "failed")
    }

    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<VerificationResponse>) {
        val code = response.code

        if (code == 200) {
            Logger.info("Verified")
        } else {
            Logger.warning("Verify failed with code : %d", code)
            SmartActionResultsDelegate.reportActionResult("verification", "failed")
        }
    }
}
