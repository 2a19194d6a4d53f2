package co.lorbemex.android.clean.presentation.email

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.clean.data.email.EmailRepositoryImpl
import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.email.EmailResponse

/**
 * Sends the e-mail form to the server (through [EmailRepositoryImpl]) and leaves the form when asked.
 */
internal class EmailPresenter(
    private val view: EmailFragment,
    private val apiManager: ApiManager,
    private val supportEmail: String?,
    private val deflectionType: String?,
    private val deflectedFromCall: Boolean
) {

    fun send(fromEmail: String, message: String) {
        if (fromEmail.isBlank() || message.isBlank()) {
            view.showInvalidForm()
            return
        }
        EmailRepositoryImpl(apiManager).sendEmail(mapOf(
            "to" to supportEmail, "email" to fromEmail.trim(), "message" to message,
            "deflection_type" to deflectionType, "deflected_from_call" to deflectedFromCall), object : LoadDataCallback<EmailResponse> {
            override fun onDataLoaded(data: EmailResponse) {
                if (view.isActive()) view.showSent()
            }

            override fun onDataNotAvailable() {
                if (view.isActive()) view.showSendError()
            }
        })
    }

    fun onBackPressed() {
        if (view.isActive()) view.close()
    }
}
