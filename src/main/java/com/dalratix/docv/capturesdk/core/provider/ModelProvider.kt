/*
 * Builds the SDK's Model value from a bundled TFLite model file. It loads the file, then attaches
 * the current confidence from a float provider and a fixed thread count.
 */
package com.dalratix.docv.capturesdk.core.provider

import android.app.Application
import android.content.Context
import com.dalratix.docv.capturesdk.common.config.model.Model
import com.dalratix.docv.capturesdk.core.provider.interfaces.ModelConfidenceProvider

class ModelProvider(
    context: Application,
    private val defaultModelFileName: String,
    private val confidenceProvider: ModelConfidenceProvider<Float>,
    private val numThreads: Int,
) : ModelConfidenceProvider<Model> {
    private val context: Context = context

    override fun get(): Model {
        // Loaded again on every get() with default options; nothing is cached, so each call reads
        // the model file afresh.
        val modelBuffer = org.tensorflow.lite.support.model.Model.createModel(context, defaultModelFileName, org.tensorflow.lite.support.model.Model.Options.Builder().build())
        // The confidence is read at call time, so a change in the provider shows up in the next
        // Model built.
        return Model(modelBuffer, confidenceProvider.get().toFloat(), numThreads)
    }
}
