/*
 * Maps view-model events to a terminal error on the activity. SessionInitFailedEvent reports
 * SESSION_INITIATION_FAILURE with no session model. An ErrorEvent passes its own error through,
 * while GenericErrorEvent and every other event report UNKNOWN. In those cases the current
 * sessionState value, cast to StartSessionModel?, is attached.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.ErrorEvent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.GenericErrorEvent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.SessionInitFailedEvent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.ViewModelEvent
import com.dalratix.docv.capturesdk.models.StartSessionModel

class OrchestratorStateObserver(private val activity: OrchestratorActivity) : (ViewModelEvent) -> Unit {
    override fun invoke(error: ViewModelEvent) {
        // SessionInitFailedEvent is compared by equality, not by type.
        if (error == SessionInitFailedEvent) {
            activity.showError(DalratixDocVError.SESSION_INITIATION_FAILURE, null)
        } else if (error is GenericErrorEvent) {
            // GenericErrorEvent is tested before ErrorEvent, so such an event reports UNKNOWN even
            // if it is also an ErrorEvent; the cast throws if sessionState holds a non-null value
            // of another type.
            val startSessionModel = activity.viewModel.sessionState.value as StartSessionModel?
            activity.showError(DalratixDocVError.UNKNOWN, startSessionModel)
        } else if (error is ErrorEvent) {
            val startSessionModel = activity.viewModel.sessionState.value as StartSessionModel?
            activity.showError(error.error, startSessionModel)
        } else {
            val startSessionModel =
                activity.viewModel.sessionState.value as StartSessionModel?
            activity.showError(DalratixDocVError.UNKNOWN, startSessionModel)
        }
    }
}
