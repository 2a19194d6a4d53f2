package co.lorbemex.android.clean.domain.deflectedevent

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.deflectedevent.DeflectedEventRequest

interface DeflectedEventRepository {
    fun sendDeflectedEvent(request: DeflectedEventRequest, callback: LoadDataCallback<String>)
}
