/*
 * Fetches a call token for the single call id given at construction. It POSTs to
 * calls/{callId}/tokens under the API base URL, then passes the token string from the
 * VoipProviderToken response to onSuccess, or calls onFailure if the task fails.
 */
package co.lorbemex.android.service.call

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.api.lib.TaskCallbackWrapper
import co.lorbemex.android.api.response.VoipProviderToken
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.modulemanager.common.call.CallAccessTokenFetcher

/**
 * Implementation of call access token fetcher
 */
class CallAccessTokenFetcherImpl(
    private val apiManager: ApiManager,
    private val callId: Int
) : CallAccessTokenFetcher {

    override fun fetch(providerType: String, onSuccess: (String) -> Unit, onFailure: () -> Unit) {
        val request = HttpRequest.Builder(apiManager.baseUrl, "calls/{callId}/tokens", HttpMethod.Post)
            .pathParam("callId", callId)
            .build()
        apiManager.client
            .enqueue(request, VoipProviderToken::class.java, TaskCallbackWrapper(object : TaskCallback<VoipProviderToken> {
                // The failure callback carries no detail, so callers learn only that the fetch did
                // not succeed.
                override fun onTaskFailure() {
                    onFailure()
                }

                /**
                 * This method will be called after operation has succeeded
                 */
                override fun onTaskSuccess(voipProviderToken: VoipProviderToken) {
                    // Only the token field of the response reaches the caller.
                    onSuccess(voipProviderToken.token)
                }
            }))
    }
}
