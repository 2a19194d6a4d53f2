/*
 * Callback contract for fetching a message; failures carry no details.
 */
package co.lorbemex.android.modulemanager.common.chat

interface TaskVaMessageFetcher {
    fun fetch(
        messageId: Int,
        onSuccess: (String) -> Unit,
        onFailure: () -> Unit
    )
}
