package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.dalratix.docv.capturesdk.core.pipeline.model.CaptureType
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import java.util.UUID

/** A capture to upload as its scanner's step; [id] names the image. */
class UploadImage(
    val scanType: ScanType,
    val captureType: CaptureType,
    val image: ByteArray,
    val id: String = UUID.randomUUID().toString()
)
