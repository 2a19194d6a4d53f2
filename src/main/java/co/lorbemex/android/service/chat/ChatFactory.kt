package co.lorbemex.android.service.chat

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.model.Chat

/**
 * Creates a chat on the server for a menu, with the custom data the host app signed.
 */
class ChatFactory(private val apiManager: ApiManager, private val ujetContext: UjetContext, private val language: () -> String?) {
    var customDataDelegate: CustomDataDelegate? = CustomDataDelegate()

    interface Callback {
        fun onCreateCancelled()
        fun onCreateFailed(code: Int, reason: String?)
        fun onChatCreated(chat: Chat)
        fun onCreateStatus(status: Int)
    }

    /** Receives the custom data once the host app signed it. */
    interface SignedCustomDataListener {
        fun onSigned(signedCustomData: String?)
        fun onSignFailed()
    }

    class CustomDataDelegate {
        var listener: SignedCustomDataListener? = null
    }

    class ChatFactoryCreateCallback(
        private val chatFactory: ChatFactory,
        private val menuId: Int,
        private val callback: Callback
    ) : SignedCustomDataListener {
        override fun onSigned(signedCustomData: String?) = chatFactory.create(menuId, signedCustomData, callback)

        override fun onSignFailed() = callback.onCreateCancelled()
    }

    /**
     * POSTs chats with the menu, language, signed custom data and ticket.
     */
    fun create(menuId: Int, signedCustomData: String?, callback: Callback) {
        callback.onCreateStatus(50)
        val builder = HttpRequest.Builder(apiManager.baseUrl, "chats", HttpMethod.Post)
        builder.body = apiManager.serializer.toJson(mapOf("menu_id" to menuId, "lang" to language(),
            "signed_custom_data" to signedCustomData, "ticket_id" to ujetContext.ticketId).filterValues { it != null })
        apiManager.client.enqueue(builder.build(), Chat::class.java, object : ApiCallback<Chat> {
            override fun onResponse(request: HttpRequest, response: ApiResponse<Chat>) {
                val chat = response.body
                if (response.code in 200..201 && chat != null) {
                    callback.onCreateStatus(100)
                    callback.onChatCreated(chat)
                } else {
                    callback.onCreateFailed(response.code, response.rawBody)
                }
            }

            override fun onFailure(request: HttpRequest, throwable: Throwable) {
                callback.onCreateFailed(0, throwable.message)
            }
        })
    }
}
