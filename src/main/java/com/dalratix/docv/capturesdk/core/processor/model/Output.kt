package com.dalratix.docv.capturesdk.core.processor.model

import android.graphics.Bitmap
import com.dalratix.docv.capturesdk.core.pipeline.model.CaptureType
import com.dalratix.docv.capturesdk.feature.scanner.data.Dimension

/** What a detection measured on a frame: the corners' x,y pairs in the frame's [dimension]. */
enum class DetectionType { CORNER }

data class Metric(val detectionType: DetectionType, val values: List<Float>, val dimension: Dimension)

/** The pipeline's result for one frame: the capture (its bitmap and encoded [image]) and its metrics. */
class Output(
    val finalBitmap: Bitmap,
    val image: ByteArray,
    val finalStatus: Boolean,
    val captureType: CaptureType,
    val metrics: List<Metric>
)
