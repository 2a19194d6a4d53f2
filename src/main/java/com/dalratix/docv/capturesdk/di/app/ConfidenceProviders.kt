package com.dalratix.docv.capturesdk.di.app

import com.dalratix.docv.capturesdk.core.provider.interfaces.ModelConfidenceProvider

/** The confidence each detection model must reach to count a detection. */
object IddConfidenceProvider : ModelConfidenceProvider<Float> {
    override fun get() = 0.5f
}

object BlurConfidenceProvider : ModelConfidenceProvider<Float> {
    override fun get() = 0.5f
}

object GlareConfidenceProvider : ModelConfidenceProvider<Float> {
    override fun get() = 0.5f
}

object LightIntensityConfidenceProvider : ModelConfidenceProvider<Float> {
    override fun get() = 0.5f
}

/** Settings of the frame-variance check. */
object VarianceSettings
