package com.dalratix.docv.capturesdk.common.config.model

import org.tensorflow.lite.support.model.Model as TfLiteModel

/**
 * A detection model: its weights, the confidence a detection must reach, and its thread count.
 */
data class Model(val buffer: TfLiteModel, val confidence: Float, val threads: Int)
