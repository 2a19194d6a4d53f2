package co.lorbemex.android.service.chat

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.data.model.VirtualAgentSettings
import co.lorbemex.android.libs.logger.Logger

/**
 * Hands the virtual agent settings of a menu to the chat's listener.
 */
class GetVirtualAgentSettingsCallback(
    private val menuId: Int,
    private val language: String?,
    private val manager: ChatManager
) : ApiCallback<VirtualAgentSettings> {
    override fun onResponse(request: HttpRequest, response: ApiResponse<VirtualAgentSettings>) {
        val settings = response.body
        if (response.code == 200 && settings != null) {
            manager.statusListener?.onVirtualAgentSettings(settings)
        } else {
            Logger.warning("No virtual agent settings for menu %d (%s)", menuId, language)
        }
    }

    override fun onFailure(request: HttpRequest, throwable: Throwable) {
        Logger.warningWithThrowable(throwable, "Failed to get virtual agent settings for menu %d", menuId)
    }
}
