package co.lorbemex.android.app.call.phonenumber.callCreate

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputContract
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.executeImmediate
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.commons.util.TimeUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.model.Call
import java.util.Date

/**
 * Books a call back at the time slot picked: POST calls with the number and the time; the
 * confirmation screen then shows the booked call.
 */
class ScheduledCallCreateDelegate(
    private val context: FragmentActivity,
    private val ujetContext: UjetContext,
    private val apiManager: ApiManager,
    private val localRepository: LocalRepository,
    private val view: PhoneNumberInputContract.View,
    private val useCaseHandler: UseCaseHandler,
    private val chooseLanguage: ChooseLanguage,
    private val getSelectedMenuId: GetSelectedMenuId,
    private var menuId: String?
) : CallCreateDelegate {

    private var language: String? = null

    override fun prepare() {
        useCaseHandler.executeImmediate(chooseLanguage, ChooseLanguage.RequestValues()) { language = it.languageCode }
        if (menuId == null) {
            useCaseHandler.executeImmediate(getSelectedMenuId, GetSelectedMenuId.RequestValues(ujetContext.menuKey)) {
                menuId = it.menuId.toString()
            }
        }
    }

    override fun createCall(phoneNumber: String, email: String?, scheduledDate: Date?) {
        val request = HttpRequest.Builder(apiManager.baseUrl, "calls", HttpMethod.Post).apply {
            body = apiManager.serializer.toJson(mapOf(
                "call_type" to "scheduled", "menu_id" to menuId?.toIntOrNull(), "lang" to language,
                "end_user_phone_number" to phoneNumber, "email" to email,
                "scheduled_at" to scheduledDate?.let { TimeUtil.getUjetServerFormat(it) }))
        }.build()
        apiManager.client.enqueue(request, Call::class.java, object : ApiCallback<Call> {
            override fun onResponse(request: HttpRequest, response: ApiResponse<Call>) {
                val call = response.body
                if (response.code !in 200..299 || call == null) return onFailure(request, IllegalStateException(response.rawBody))
                localRepository.call = call
                context.startActivity(Intent(context, UjetScheduledCallActivity::class.java))
                if (view.isActive) view.finish()
            }

            override fun onFailure(request: HttpRequest, throwable: Throwable) {
                Toast.makeText(context, R.string.ujet_error_call_create_fail_android, Toast.LENGTH_LONG).show()
            }
        })
    }
}
