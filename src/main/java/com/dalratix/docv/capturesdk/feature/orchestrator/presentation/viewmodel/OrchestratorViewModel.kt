package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.network.model.DalratixApiError
import com.dalratix.docv.capturesdk.common.network.repository.NetworkClient
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponentImpl
import com.dalratix.docv.capturesdk.feature.orchestrator.LoadModuleState
import com.dalratix.docv.capturesdk.feature.orchestrator.OrchestratorState
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.StartSessionModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Runs the flow for its activity: starts the session, sends each step and posts the module to show
 * next, or the error that ends the flow.
 */
internal class OrchestratorViewModel(wrapper: ViewModelWrapper) :
    AndroidViewModel(wrapper.dependencies.application) {

    private val component: ActivityBoundComponent = wrapper.dependencies.component
    private val presenter get() = (component as OrchestratorComponentImpl).presenter

    val networkRepository: NetworkClient get() = component.networkClient
    val processor get() = component.processor
    val events = MutableLiveData<ViewModelEvent>()
    val sessionState = MutableLiveData<StartSessionModel?>()
    val sessionLiveData = MutableLiveData<ModuleModel>()
    var lastMemoryEventTime = 0L
    private val imageIds = HashMap<String, String>()

    private val moduleCollector = LandingModuleFilter(FlowCollector { sessionLiveData.postValue(it) })

    init {
        // A step run elsewhere publishes its result, then signals: show the module it led to.
        viewModelScope.launch {
            component.processor.flow.collect {
                val result = component.state.result ?: return@collect
                if (result.isSuccess) submit(LoadModuleState) else ErrorStateUpdater(result, this@OrchestratorViewModel).update()
            }
        }
    }

    fun startSession() = viewModelScope.launch {
        val result = presenter.startSession()
        result.onSuccess {
            sessionState.postValue(it)
            moduleCollector.emit(it.nextModule)
        }.onFailure {
            if (it is DalratixApiError) ErrorStateUpdater(result, this@OrchestratorViewModel).update()
            else events.postValue(SessionInitFailedEvent)
        }
    }

    fun submit(step: OrchestratorState) = viewModelScope.launch {
        val result = presenter.fetchModule(step)
        result.onSuccess { moduleCollector.emit(it) }
            .onFailure { ErrorStateUpdater(result, this@OrchestratorViewModel).update() }
    }

    fun trackEvent(eventName: String, vararg attributes: Pair<String, String>) {
        component.analyticsTracker.tracker.track(eventName, *attributes)
    }

    fun finishWithError(error: DalratixDocVError) {
        events.postValue(ErrorEvent(error))
    }

    /** A capture that could not be taken ends the flow. */
    fun onCaptureFailed() = finishWithError(DalratixDocVError.UNKNOWN)

    fun imageIds(): MutableMap<String, String> = imageIds
}
