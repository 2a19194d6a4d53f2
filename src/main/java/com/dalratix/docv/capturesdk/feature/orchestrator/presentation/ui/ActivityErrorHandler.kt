/*
 * Adapts error reporting to a plain function: each DalratixDocVError it receives is logged under
 * the SDLT_OA tag, then passed with the session model to the activity's finishWithError.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.models.StartSessionModel

class ActivityErrorHandler(
    private val activity: OrchestratorActivity,
    private val startSessionModel: StartSessionModel
) : (DalratixDocVError) -> Unit {
    override fun invoke(error: DalratixDocVError) {
        Logger.log("SDLT_OA", "activityCaller received: $error")
        activity.finishWithError(error, startSessionModel)
    }
}
