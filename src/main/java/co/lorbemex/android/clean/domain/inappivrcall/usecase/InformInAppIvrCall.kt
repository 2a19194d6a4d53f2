package co.lorbemex.android.clean.domain.inappivrcall.usecase

import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.inappivrcall.InAppIvrCallRepository
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import org.json.JSONObject

/**
 * Tells the server that the end user is calling in from [RequestValues.phoneNumber] for a menu; the call the server
 * opens for it is kept as the in-app IVR call's arguments, for the in-app IVR call service.
 */
class InformInAppIvrCall(private val repository: InAppIvrCallRepository) :
    UseCase<InformInAppIvrCall.RequestValues, EmptyResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        repository.informInAppIvrCall(null, STATE_CALLING, requestValues.phoneNumber, requestValues.menuId?.toString(),
            mapOf("lang" to requestValues.language), object : LoadDataCallback<String> {
                override fun onDataLoaded(data: String) {
                    val callId = JSONObject(data).optInt("call_id")
                    if (callId > 0) repository.saveInAppIvrCallArgs(InAppIvrCallArgs(callId, true))
                    useCaseCallback?.onSuccess(EmptyResponseValue())
                }

                override fun onDataNotAvailable() {
                    useCaseCallback?.onError()
                }
            })
    }

    class RequestValues(val phoneNumber: String, val menuId: Int?, val language: String?) : UseCase.RequestValues

    companion object {
        /** The end user is placing the phone call. */
        const val STATE_CALLING = 1
    }
}
