package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import com.dalratix.docv.capturesdk.api.DalratixDocVError

/** What the flow's view model tells its activity. */
sealed class ViewModelEvent

object SessionInitFailedEvent : ViewModelEvent()

object GenericErrorEvent : ViewModelEvent()

object UnknownErrorEvent : ViewModelEvent()

data class ErrorEvent(val error: DalratixDocVError) : ViewModelEvent()
