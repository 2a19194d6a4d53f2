package com.dalratix.idplus.device.internal.behavior.manager

import com.dalratix.idplus.device.internal.behavior.model.SessionDataResponse
import com.dalratix.idplus.device.internal.logger.AppLogger

internal object UploadSuccessHandler : (SessionDataResponse) -> Unit {
    override fun invoke(response: SessionDataResponse) {
        AppLogger.d("BehaviorSessionManager", "Behavior data uploaded: ${response.sequenceNumber}")
    }
}
