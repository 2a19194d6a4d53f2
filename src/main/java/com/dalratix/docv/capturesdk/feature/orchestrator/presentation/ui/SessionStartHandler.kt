/*
 * Starts the session for each StartSessionModel received, then subscribes the activity to
 * sessionLiveData so each emitted module drives navigation through ModuleNavigationObserver.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.logger.LogLevel
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.models.StartSessionModel

class SessionStartHandler(private val activity: OrchestratorActivity) : (StartSessionModel) -> Unit {
    override fun invoke(startSessionModel: StartSessionModel) {
        // Any throwable from startSession is logged at debug level and ends the activity with
        // SESSION_INITIATION_FAILURE; the observer below is registered in either case.
        try {
            activity.startSession(startSessionModel)
        } catch (throwable: Throwable) {
            Logger.log("SDLT_OA", "error msg: " + throwable.localizedMessage, LogLevel.D, null)
            activity.finishWithError(DalratixDocVError.SESSION_INITIATION_FAILURE, startSessionModel)
        }
        activity.viewModel.sessionLiveData.observe(
            activity,
            LiveDataObserverAdapter(ModuleNavigationObserver(activity, startSessionModel))
        )
    }
}
