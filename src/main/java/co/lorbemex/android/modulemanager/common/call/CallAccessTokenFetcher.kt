package co.lorbemex.android.modulemanager.common.call

/**
 * Gets the token a VoIP provider connects the call with.
 */
interface CallAccessTokenFetcher {
    fun fetch(providerType: String, onSuccess: (String) -> Unit, onFailure: () -> Unit)
}
