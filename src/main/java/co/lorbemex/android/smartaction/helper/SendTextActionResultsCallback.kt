/*
 * Reports the outcome of a send-text API call. A thrown failure or any response code other than
 * 200 is logged and reported to SmartActionResultsDelegate as a "text" "failed" in-session result,
 * while a 200 is only logged.
 */
package co.lorbemex.android.smartaction.helper

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.libs.logger.Logger

class SendTextActionResultsCallback : ApiCallback<Map<*, *>> {

    override fun onFailure(httpRequest: HttpRequest, throwable: Throwable) {
        Logger.warningWithThrowable(throwable, "Send text failed")
        SmartActionResultsDelegate.reportActionResult("text", "failed")
    }

    override fun onResponse(httpRequest: HttpRequest, response: ApiResponse<Map<*, *>>) {
        val code = response.code

        if (code == 200) {
            Logger.info("Send text")
        } else {
            Logger.warning("Send text failed with code : %d", code)
            SmartActionResultsDelegate.reportActionResult("text", "failed")
        }
    }
}
