package co.lorbemex.android.smartaction.ui.cobrowse

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.data.model.Communication
import co.lorbemex.android.libs.logger.Logger

/**
 * The server's answer to a created co-browse session: a session it did not take is stopped.
 */
internal class CoBrowseSessionCreatedCallback(
    private val coBrowseHandler: CoBrowseHandler,
    private val communication: Communication
) : ApiCallback<String> {

    override fun onResponse(request: HttpRequest, response: ApiResponse<String>) {
        if (response.code in 200..299) {
            Logger.info("CoBrowse session sent for ${communication.typeName} ${communication.id}")
        } else {
            Logger.warning("Failed to send the coBrowse session with code : %d", response.code)
            coBrowseHandler.stopCoBrowse()
        }
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        Logger.warningWithThrowable(throwable, "Failed to send the coBrowse session")
        coBrowseHandler.stopCoBrowse()
    }
}
