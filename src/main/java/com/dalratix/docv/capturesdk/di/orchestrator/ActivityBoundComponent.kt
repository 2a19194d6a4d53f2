/*
 * Activity-scoped component that lazily builds the orchestrator's view model, signal and delegate.
 * Each overridden service getter reads straight through activityComponent.parentComponent and
 * keeps no copy, so values follow the parent. Fragment components delegate AppComponent to this
 * class, and consent and document-selection components delegate to those. The whole chain
 * therefore ends in that parent component.
 */
package com.dalratix.docv.capturesdk.di.orchestrator

import android.app.Application
import com.dalratix.docv.capturesdk.common.analytics.Analytics
import com.dalratix.docv.capturesdk.common.analytics.AnalyticsReporter
import com.dalratix.docv.capturesdk.common.network.repository.DataRepository
import com.dalratix.docv.capturesdk.common.network.repository.NetworkClient
import com.dalratix.docv.capturesdk.common.utils.AnnounceAccessibilityMessageUseCase
import com.dalratix.docv.capturesdk.common.utils.VarianceManager
import com.dalratix.docv.capturesdk.core.provider.interfaces.ModelConfidenceProvider
import com.dalratix.docv.capturesdk.core.storage.LocalStorage
import com.dalratix.docv.capturesdk.di.activity.ActivityComponent
import com.dalratix.docv.capturesdk.di.app.AppComponent
import com.dalratix.docv.capturesdk.feature.scanner.data.ViewDimensions
import com.dalratix.docv.capturesdk.common.config.model.Model
import kotlinx.coroutines.CoroutineDispatcher

internal abstract class ActivityBoundComponent(val activityComponent: ActivityComponent) : OrchestratorComponent, AppComponent {

    /**
     * Built once, on first read, by OrchestratorViewModelFactory, which passes this component in
     * as the view model's dependency source. Kotlin's lazy(initializer) synchronizes that first
     * build.
     */
    val viewModel by lazy(OrchestratorViewModelFactory(this))
    /**
     * Each factory invoke returns a new instance, but lazy calls its factory only once. This
     * component therefore holds a single UnitSignal and a single OrchestratorDelegate.
     */
    val processor by lazy(OrchestratorProcessorFactory)
    val state by lazy(OrchestratorStateFactory)
    override val accessibilityAnnouncer: AnnounceAccessibilityMessageUseCase
        get() = activityComponent.parentComponent.accessibilityAnnouncer

    /**
     * This is the only writable pass-through. Setting it stores the value in the parent component,
     * so later reads through any component in the chain see the new dimensions.
     */
    override var viewDimensions: ViewDimensions
        get() = activityComponent.parentComponent.viewDimensions
        set(value) { activityComponent.parentComponent.viewDimensions = value }

    /**
     * The model confidence providers below are fetched from the parent on each access and are not
     * held here.
     */
    override val iddModelProvider: ModelConfidenceProvider<Model>
        get() = activityComponent.parentComponent.iddModelProvider

    override val analyticsTracker: Analytics
        get() = activityComponent.parentComponent.analyticsTracker

    override val blurModelProvider: ModelConfidenceProvider<Model>
        get() = activityComponent.parentComponent.blurModelProvider

    override val glareModelProvider: ModelConfidenceProvider<Model>
        get() = activityComponent.parentComponent.glareModelProvider

    override val application: Application
        get() = activityComponent.parentComponent.application

    override val networkClient: NetworkClient
        get() = activityComponent.parentComponent.networkClient

    override val lightIntensityModelProvider: ModelConfidenceProvider<Model>
        get() = activityComponent.parentComponent.lightIntensityModelProvider

    override val varianceManager: VarianceManager
        get() = activityComponent.parentComponent.varianceManager

    override val dataRepository: DataRepository
        get() = activityComponent.parentComponent.dataRepository

    override val localStorage: LocalStorage
        get() = activityComponent.parentComponent.localStorage

    override val ioDispatcher: CoroutineDispatcher
        get() = activityComponent.parentComponent.ioDispatcher

    override val analyticsReporter: AnalyticsReporter
        get() = activityComponent.parentComponent.analyticsReporter
}
