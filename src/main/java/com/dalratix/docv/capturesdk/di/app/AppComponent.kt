package com.dalratix.docv.capturesdk.di.app

import android.app.Application
import com.dalratix.docv.capturesdk.common.analytics.Analytics
import com.dalratix.docv.capturesdk.common.analytics.AnalyticsReporter
import com.dalratix.docv.capturesdk.common.config.model.Model
import com.dalratix.docv.capturesdk.common.network.repository.DataRepository
import com.dalratix.docv.capturesdk.common.network.repository.NetworkClient
import com.dalratix.docv.capturesdk.common.utils.AnnounceAccessibilityMessageUseCase
import com.dalratix.docv.capturesdk.common.utils.VarianceManager
import com.dalratix.docv.capturesdk.core.provider.interfaces.ModelConfidenceProvider
import com.dalratix.docv.capturesdk.core.storage.LocalStorage
import com.dalratix.docv.capturesdk.feature.scanner.data.ViewDimensions
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The library's app-wide objects.
 */
interface AppComponent {
    val application: Application
    val accessibilityAnnouncer: AnnounceAccessibilityMessageUseCase
    var viewDimensions: ViewDimensions
    val iddModelProvider: ModelConfidenceProvider<Model>
    val blurModelProvider: ModelConfidenceProvider<Model>
    val glareModelProvider: ModelConfidenceProvider<Model>
    val lightIntensityModelProvider: ModelConfidenceProvider<Model>
    val analyticsTracker: Analytics
    val networkClient: NetworkClient
    val varianceManager: VarianceManager
    val dataRepository: DataRepository
    val localStorage: LocalStorage
    val ioDispatcher: CoroutineDispatcher
    val analyticsReporter: AnalyticsReporter
}
