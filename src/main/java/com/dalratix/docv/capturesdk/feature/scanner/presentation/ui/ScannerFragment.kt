package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.dalratix.docv.capturesdk.common.logger.Logger
import com.dalratix.docv.capturesdk.common.upload.UploadState
import com.dalratix.docv.capturesdk.core.pipeline.model.CaptureType
import com.dalratix.docv.capturesdk.core.processor.model.Output
import com.dalratix.docv.capturesdk.databinding.FragmentScannerDalratixBinding
import com.dalratix.docv.capturesdk.di.AppComponentHolder
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent2
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.CoroutineExceptionLogger
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui.OrchestratorActivity
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback
import com.dalratix.docv.capturesdk.feature.scanner.data.ErrorScenario
import com.dalratix.docv.capturesdk.feature.scanner.presentation.viewmodel.ScannerConfig
import com.dalratix.docv.capturesdk.feature.scanner.presentation.viewmodel.ScannerViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * A scanner screen: the camera's frames go through the detection until a capture is taken (automatically, or with
 * the manual button once the scan times out); the capture is previewed, then uploaded as the module's step, and the
 * flow moves on. A refused upload offers a retry. Each scanner gives its texts through the hooks below.
 */
abstract class ScannerFragment : Fragment() {

    internal abstract fun scannerComponent(): ScannerComponent2

    open fun adjustLightingText(): String = ""
    open fun backToScanningText(): String = ""
    open fun barcodeHintText(): String = ""
    open fun captureErrorText(): String = ""
    open fun captureSuccessText(): String = ""
    open fun cardNotFoundText(): String = ""
    open fun confirmationText(): String = ""
    open fun confirmationTitleText(): String = ""
    open fun defaultIvsErrorText(): String = ""
    open fun detectionEndMessage(stage: DetectionCallback): String = ""
    open fun detectionStartMessage(stage: DetectionCallback): String = ""
    open fun ensureIdFocusText(): String = ""
    open fun helpImageRes(): Int = 0
    open fun helpStepTexts(): List<String> = emptyList()
    open fun helpTitleText(): String = ""
    open fun holdPhoneOverIdText(): String = ""
    open fun idLookingGoodText(): String = ""
    open fun idTooCloseHint(): String = ""
    open fun idTooCloseText(): String = ""
    open fun imageValidatedText(): String = ""
    open fun invalidImageText(): String = ""
    open fun keepSteadyText(): String = ""
    open fun manualLabels(): Pair<String, String> = "" to ""
    open fun moduleIdText(): String = ""
    open fun movePhoneBackText(): String = ""
    open fun movePhoneDownText(): String = ""
    open fun movePhoneLeftText(): String = ""
    open fun movePhoneRightText(): String = ""
    open fun movePhoneUpText(): String = ""
    open fun nativeTitleText(): String = ""
    open fun pleaseWaitText(): String = ""
    open fun positionIdText(): String = ""
    open fun processingText(): String = ""
    open fun retakeText(): String = ""
    open fun scanInstructionText(smallIcon: Boolean): String = ""
    open fun submitImageForValidationText(): String = ""
    open fun submitText(): String = ""
    open fun successText(): String = ""
    open fun toGetStartedText(): String = ""
    open fun tryPhotoManuallyText(): String = ""
    open fun validatingImageHelpText(): String = ""
    open fun validatingImageText(): String = ""

    internal var _binding: FragmentScannerDalratixBinding? = null
    internal val binding: FragmentScannerDalratixBinding get() = _binding!!

    internal val viewModel: ScannerViewModel by lazy {
        val factory = viewModelFactory {
            initializer {
                ScannerViewModel(component().scannerShim, component().scanType, ScannerConfig {
                    AppComponentHolder.getInstance(requireActivity().application).viewDimensions
                })
            }
        }
        ViewModelProvider(this, factory)[ScannerViewModel::class.java]
    }
    internal val orchestratorViewModel = lazy { (requireActivity() as OrchestratorActivity).viewModel }
    internal val warningMessages = ScannerWarningMessages(this)
    internal var bottomSheetBehavior: Lazy<BottomSheetBehavior<*>> = lazy(BottomSheetBehaviorProvider(this))
    internal val timeout = lazy(ScanTimeoutMillisProvider(this))
    private val timeOutKeeper = lazy(TimeOutKeeperFactory(this))
    internal val scopeContext = CoroutineExceptionLogger(CoroutineExceptionHandler.Key)
    internal val jobContext = CoroutineExceptionLogger(CoroutineExceptionHandler.Key)

    internal var lastWarningShownTime = 0L
    internal var lastAnnouncementTime = 0L
    internal var lastFailure: String? = null
    internal var uploadDelayMsgJob: Job? = null
    private val lastShownTime = Ref.LongRef()
    private var scanning = false
    private var processing = false
    private var timeoutJob: Job? = null
    private var output: Output? = null
    private var captureDuration = 0L

    internal fun component(): ScannerComponent = scannerComponent() as ScannerComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentScannerDalratixBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bottomSheetBehavior = lazy(BottomSheetBehaviorProvider(this))
        bottomSheetBehavior.value.state = BottomSheetBehavior.STATE_HIDDEN
        binding.overlay.show(toGetStartedText(), holdPhoneOverIdText(), helpImageRes())
        binding.overlay.setOnClickListener { binding.overlay.hide() }
        view.postDelayed({ _binding?.overlay?.hide() }, HELP_OVERLAY_MILLIS)
        val showHelp = ShowHelpAction(this)
        binding.content.bottomLayout.helpButton.setOnClickListener { showHelp() }
        binding.content.bottomLayout.manualButton.setOnClickListener {
            setScreenBlocker(true)
            viewModel.submitCapture(capturedImages = 1, captureType = CaptureType.MANUAL)
        }
        binding.previewLayout.previewView.onSubmit = { submit() }
        binding.previewLayout.previewView.onRetake = { retake() }
        viewModel.uploadState.observe(viewLifecycleOwner, FunctionObserver { UploadStatusCallback(this)(it as UploadState) })
        viewModel.captures.observe(viewLifecycleOwner, FunctionObserver { process(it as CaptureType) })
        viewModel.session?.cameraProvider?.unfreeze()
        startScanning()
    }

    override fun onDestroyView() {
        ScannerResetAction(this)()
        uploadDelayMsgJob?.cancel()
        _binding = null
        super.onDestroyView()
    }

    private fun startScanning() {
        output = null
        setScanning(true)
        setProcessing(false)
        viewModel.sessionTiming.startCapture()
        binding.instructionView.showInstruction(scanInstructionText(false))
        binding.guideOverlay.show()
        binding.previewLayout.previewView.visibility = View.GONE
        LifecycleJobLauncher(this)().start()
        timeoutJob = viewLifecycleOwner.lifecycleScope.launch(scopeContext) { runScanTimeout(this@ScannerFragment) }
    }

    /** The frames go through the detection while scanning; past the time-out keeper's limit, manual capture is offered. */
    internal suspend fun scanLoop(isAutoFlavor: Boolean) {
        val keeper = timeOutKeeper.value.apply { start() }
        var timedOut = false
        while (scanning) {
            if (!isAutoFlavor && !processing) process(CaptureType.AUTO)
            if (scanning && !timedOut && keeper.expired()) {
                timedOut = true
                onScanTimeout(scanTimeoutMillis(), false)
                binding.content.bottomLayout.showTimeout(scanTimeoutMillis())
            }
            delay(FRAME_INTERVAL_MILLIS)
        }
    }

    private fun process(captureType: CaptureType) {
        if (!scanning || _binding == null) return
        val detection = viewModel.process(captureType)
        if (detection?.output == null && captureType == CaptureType.MANUAL) {
            CaptureErrorCallback(this)(ErrorScenario.MANUAL_FAILED to IllegalStateException("no frame to capture"))
            return
        }
        detection ?: return
        detection.output?.let { binding.cameraPreview.setImageBitmap(it.finalBitmap) }
        setProcessing(true)
        DetectionCallbackHandler(this, lastShownTime)(detection.callback)
        CornerDetectionCallback(this)(detection.corners)
        OutputCallback(this)(detection.output)
    }

    internal fun acceptOutput(output: Output) {
        this.output = output
        setScanning(false)
        timeoutJob?.cancel()
        captureDuration = viewModel.sessionTiming.endCapture()
        setScreenBlocker(false)
        binding.previewLayout.previewView.previewImage.setImageBitmap(output.finalBitmap)
        binding.previewLayout.previewView.showActions(submitText(), retakeText())
        binding.previewLayout.previewView.visibility = View.VISIBLE
    }

    private fun submit() {
        val capture = output ?: return
        setScreenBlocker(true)
        viewModel.upload(capture, captureDuration, EventTriggerProvider(this)())
    }

    private fun retake() {
        binding.cornerOverlay.clear()
        binding.cilView.showInfo("")
        viewModel.session?.cameraProvider?.unfreeze()
        startScanning()
    }

    internal fun setScanning(scanning: Boolean) {
        this.scanning = scanning
    }

    internal fun setProcessing(processing: Boolean) {
        this.processing = processing
    }

    internal fun setScreenBlocker(block: Boolean) {
        binding.blockerView.visibility = if (block) View.VISIBLE else View.GONE
    }

    internal fun showEdgeDetection(show: Boolean) {
        binding.graphicOverlay.visibility = if (show) View.VISIBLE else View.GONE
        if (show) binding.instructionView.showKeepSteady(keepSteadyMessage())
    }

    internal fun resetInstruction(documentType: String) {
        log("reset instruction for $documentType")
        binding.instructionView.showInstruction(scanInstructionText(false))
    }

    internal fun startFlip() = binding.flipView.flip()

    internal fun onScanTimeout(timeoutMillis: Long, fromTimer: Boolean) {
        logEvent("scan_timeout", "timeout" to timeoutMillis.toString(), "timer" to fromTimer.toString(), "last_failure" to (lastFailure ?: ""))
        binding.cilView.showInfo(tryPhotoManuallyText())
    }

    /** The refused capture is dropped: a retry takes a new one. */
    internal fun onUploadFailed() {
        output = null
    }

    /** After a failed upload the screen is unblocked so that the retry can be pressed. */
    internal fun updatePreviewActions(state: Lifecycle.State, uploadFailed: Boolean) {
        if (state.isAtLeast(Lifecycle.State.STARTED)) setScreenBlocker(!uploadFailed)
    }

    internal fun fragmentState(): Lifecycle.State = viewLifecycleOwner.lifecycle.currentState

    internal fun scanTimeoutMillis(): Long = timeout.value

    internal fun config() = orchestratorViewModel.value.sessionState.value!!

    internal fun vendorConfig() = config()

    internal fun refreshSheet() = binding.content.bottomSheet.requestLayout()

    internal fun navigate(screen: String) = logEvent("navigate", "screen" to screen)

    internal fun helpContent(): Pair<String, List<String>> = helpTitleText() to helpStepTexts()

    internal fun log(message: String) = Logger.log("SDLT_SF", message)

    internal fun logEvent(name: String, vararg attributes: Pair<String, String>) =
        orchestratorViewModel.value.trackEvent(name, *attributes)

    internal fun trackEvent(name: String, vararg attributes: Pair<String, Any?>) =
        logEvent(name, *attributes.map { it.first to it.second.toString() }.toTypedArray())

    /** Speaks [message]; a forced one interrupts what is being spoken. */
    internal fun announce(message: String, forced: Boolean) {
        ContextAnnounceUseCaseProvider(requireContext())()?.invoke(binding.root, message, forced)
        lastAnnouncementTime = System.currentTimeMillis()
    }

    internal fun announceInfo(info: String, forced: Boolean) = announce(info, forced)

    internal fun currentInfo(): String = captureSuccessText()

    internal fun currentMessage(): String = binding.cilView.message

    internal fun guidingMessage(callback: DetectionCallback): String? = when (callback) {
        DetectionCallback.FACE_AT_LEFT -> movePhoneLeftText()
        DetectionCallback.FACE_AT_RIGHT -> movePhoneRightText()
        DetectionCallback.FACE_AT_UP -> movePhoneUpText()
        DetectionCallback.FACE_AT_DOWN -> movePhoneDownText()
        DetectionCallback.FACE_IS_BIG -> movePhoneBackText()
        DetectionCallback.FACE_NOT_FOUND, DetectionCallback.FACE_TOO_SMALL, DetectionCallback.FACE_ORIENTATION_WRONG -> positionIdText()
        DetectionCallback.READY_FOR_SELFIE_CAPTURE -> idLookingGoodText()
        else -> null
    }

    internal fun guidanceMessage(callback: DetectionCallback): String = guidingMessage(callback) ?: ""

    internal fun keepSteadyMessage(): String = keepSteadyText()
    internal fun adjustLightingMessage(): String = adjustLightingText()
    internal fun lowBrightnessMessage(): String = adjustLightingText()
    internal fun cornerDetectionFailedMessage(): String = positionIdText()
    internal fun blurMessage(): String = ensureIdFocusText()
    internal fun barcodeNotFoundMessage(): String = barcodeHintText()
    internal fun closeTitle(): String = idTooCloseText()
    internal fun closeMessage(): String = idTooCloseHint()
    internal fun progressMessage(): String = validatingImageText()
    internal fun uploadingText(): String = processingText()
    internal fun uploadedText(): String = imageValidatedText()
    internal fun successMessage(): String = successText()
    internal fun tryAgainText(): String = retakeText()

    private companion object {
        const val FRAME_INTERVAL_MILLIS = 100L
        const val HELP_OVERLAY_MILLIS = 2000L
    }
}
