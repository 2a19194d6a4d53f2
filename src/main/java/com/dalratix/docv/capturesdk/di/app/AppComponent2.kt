/*
 * Provides the application-wide dependencies that AppComponent declares, building most of them
 * lazily so each is created once per component on first read. Four ModelProvider instances each
 * pair a bundled TFLite file name with a confidence-provider object and a thread count. The
 * network client is built once and shared with the Analytics tracker, while viewDimensions is
 * plain mutable state that any holder of the component can replace.
 */
package com.dalratix.docv.capturesdk.di.app

import android.app.Application
import com.google.gson.Gson
import com.dalratix.docv.capturesdk.common.analytics.Analytics
import com.dalratix.docv.capturesdk.common.analytics.AnalyticsReporter
import com.dalratix.docv.capturesdk.common.config.model.Model
import com.dalratix.docv.capturesdk.common.network.repository.NetworkClient
import com.dalratix.docv.capturesdk.common.network.repository.NetworkClientImpl
import com.dalratix.docv.capturesdk.common.utils.AnnounceAccessibilityMessageUseCase
import com.dalratix.docv.capturesdk.common.utils.VarianceCalculator
import com.dalratix.docv.capturesdk.common.utils.VarianceManager
import com.dalratix.docv.capturesdk.core.provider.ModelProvider
import com.dalratix.docv.capturesdk.core.provider.interfaces.ModelConfidenceProvider
import com.dalratix.docv.capturesdk.core.storage.LocalStorage
import com.dalratix.docv.capturesdk.core.storage.StorageComponent
import com.dalratix.docv.capturesdk.feature.scanner.data.Container
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension
import com.dalratix.docv.capturesdk.feature.scanner.data.GuidingBox
import com.dalratix.docv.capturesdk.feature.scanner.data.ViewDimensions
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class AppComponent2(application: Application) : AppComponent {

    private val coroutineScope by lazy { CoroutineScope(Dispatchers.Default) }
    /**
     * Kept as a Lazy rather than a delegated property so internal code can reach the delegate;
     * accessibilityAnnouncer reads its value, so every read returns the same use case.
     */
    internal val defaultUseCase = lazy { AnnounceAccessibilityMessageUseCase() }

    override val accessibilityAnnouncer: AnnounceAccessibilityMessageUseCase
        get() = defaultUseCase.value

    override val iddModelProvider: ModelConfidenceProvider<Model>
        get() = idd

    /**
     * Backs iddModelProvider; the provider and its confidence source are created on the first read
     * of iddModelProvider, not at construction.
     */
    private val idd: ModelConfidenceProvider<Model> by lazy {
        ModelProvider(
            context = application,
            defaultModelFileName = "idd_model.tflite",
            confidenceProvider = iddInstance,
            numThreads = 2
        )
    }

    /**
     * The provider itself is cached, but each get() on it loads blur_model.tflite again and builds
     * a new Model; it runs on one thread, while the idd and glare models use two.
     */
    override val blurModelProvider: ModelConfidenceProvider<Model> by lazy {
        ModelProvider(
            context = application,
            defaultModelFileName = "blur_model.tflite",
            confidenceProvider = blurInstance,
            numThreads = 1
        )
    }

    override val glareModelProvider: ModelConfidenceProvider<Model> by lazy {
        ModelProvider(
            context = application,
            defaultModelFileName = "glare_model.tflite",
            confidenceProvider = glareInstance,
            numThreads = 2
        )
    }

    override val lightIntensityModelProvider: ModelConfidenceProvider<Model>
            by lazy {
                ModelProvider(
                    context = application,
                    defaultModelFileName = "light_intensity_model.tflite",
                    confidenceProvider = lightIntensityInstance,
                    numThreads = 1
                )
            }

    /**
     * Each of these lazies wraps a Kotlin object, so the delegate only defers the reference; the
     * confidence value is read later, on every ModelProvider.get().
     */
    private val iddInstance: ModelConfidenceProvider<Float> by lazy {
        IddConfidenceProvider
    }
    private val glareInstance: ModelConfidenceProvider<Float> by lazy {
        GlareConfidenceProvider
    }
    private val blurInstance: ModelConfidenceProvider<Float> by lazy {
        BlurConfidenceProvider
    }
    private val lightIntensityInstance: ModelConfidenceProvider<Float> by lazy {
        LightIntensityConfidenceProvider
    }

    /**
     * Not cached here: each read returns the global Dispatchers.IO.
     */
    override val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    /**
     * One Gson-backed client per component; analyticsTracker below receives this same instance.
     */
    override val networkClient: NetworkClient by lazy { NetworkClientImpl(Gson()) }

    /**
     * Starts as a 1 by 1 container with a 1 by 1 guiding box at offset 0, 0 and a 1.0 by 1.0
     * dimension; since it is a var on a shared component, any later assignment is seen by every
     * reader.
     */
    override var viewDimensions: ViewDimensions =
        ViewDimensions(
            container = Container(1, 1),
            guidingBox = GuidingBox(1, 1, 0, 0, Dimension(1.0, 1.0)),
            isGuidingBoxVisible = true,
        )

    override val localStorage: LocalStorage by lazy { StorageComponent() }

    override val analyticsReporter: AnalyticsReporter by lazy { AnalyticsReporter(application) }

    override val analyticsTracker: Analytics by lazy { Analytics(networkClient = networkClient) }

    /**
     * Built on first read from a new VarianceCalculator and the VarianceSettings object.
     */
    override val varianceManager: VarianceManager by lazy {
        VarianceManager(
            varianceCalculator = VarianceCalculator(),
            varianceSettings = VarianceSettings
        )
    }


}
