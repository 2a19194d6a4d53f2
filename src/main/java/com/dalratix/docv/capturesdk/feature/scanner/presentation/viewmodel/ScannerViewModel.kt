package com.dalratix.docv.capturesdk.feature.scanner.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalratix.docv.capturesdk.common.upload.EventTrigger
import com.dalratix.docv.capturesdk.common.upload.UploadState
import com.dalratix.docv.capturesdk.common.network.model.stepup.UploadImage
import com.dalratix.docv.capturesdk.core.camera.CameraStandIn
import com.dalratix.docv.capturesdk.core.pipeline.model.CaptureType
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.core.processor.model.Output
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.ScannerShim
import com.dalratix.docv.capturesdk.feature.scanner.data.ViewDimensions
import kotlinx.coroutines.launch
import java.util.function.Supplier

/** The screen's view dimensions as they are now. */
internal class ScannerConfig(private val dimensions: () -> ViewDimensions) {
    fun current(): ViewDimensions = dimensions()
}

/** The camera a scan reads its frames from. */
internal class ScanSession(val cameraProvider: CameraStandIn)

/** Fired when the success has been shown: the flow moves on. */
internal fun interface Timer {
    fun trigger()
}

/** How long the scanner screen has been open and how long its captures took. */
internal class SessionTiming {
    private val screenStart = System.currentTimeMillis()
    private var captureStart = screenStart
    private var captureTotal = 0L

    fun startCapture() {
        captureStart = System.currentTimeMillis()
    }

    /** Ends the capture that runs; its duration. */
    fun endCapture(): Long = (System.currentTimeMillis() - captureStart).also { captureTotal += it }

    fun getTotalScannerScreenDuration() = System.currentTimeMillis() - screenStart

    fun getTotalCaptureDuration() = captureTotal
}

/** A scanner's state: its camera session, the captures asked for, and the upload of the one taken. */
internal class ScannerViewModel(
    val scannerFlow: ScannerShim,
    val scanType: ScanType,
    val config: ScannerConfig
) : ViewModel() {
    val uploadState = MutableLiveData<UploadState>()
    val captures = MutableLiveData<CaptureType>()
    val sessionTiming = SessionTiming()
    var session: ScanSession? = ScanSession(CameraStandIn)
    val provider = Supplier { session }
    val timer = Timer { scannerFlow.proceed() }
    val isSingleSided get() = scanType == ScanType.PASSPORT
    private var capturedImages = 0

    /** Asks for a capture of the camera's current frame. */
    fun submitCapture(capturedImages: Int, captureType: CaptureType) {
        this.capturedImages = capturedImages
        captures.postValue(captureType)
    }

    /** The detection on the camera's current frame; null when the camera gives none. */
    fun process(captureType: CaptureType): CameraStandIn.Detection? =
        session?.cameraProvider?.let { camera -> camera.capture()?.let { camera.detect(it, captureType) } }

    fun upload(output: Output, captureDurationMillis: Long, uploadLogger: EventTrigger) {
        val image = UploadImage(scanType, output.captureType, output.image)
        val events = arrayListOf("captured_images" to capturedImages.toString())
        val start = System.currentTimeMillis()
        viewModelScope.launch {
            ScannerUploadCoroutine(image, events, uploadLogger, this@ScannerViewModel, start, captureDurationMillis, output, arrayListOf())()
        }
    }
}
