package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.core.camera.CameraStandIn
import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent2
import com.dalratix.docv.capturesdk.feature.orchestrator.BackIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.FrontIdStep
import com.dalratix.docv.capturesdk.feature.orchestrator.PassportStep
import com.dalratix.docv.capturesdk.feature.orchestrator.SelfieStep
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A scanner screen: the camera's frame is captured, previewed, then submitted as the module's step.
 * Each scanner gives its texts through the hooks below; a refused upload offers a retake.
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

    private var capture: ByteArray? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_scanner_dalratix, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_preview_title)!!.text = scanInstructionText(false)
        view.findViewById<Button>(R.id.btnScanDocument)!!.setOnClickListener { captureFrame(view) }
        view.findViewById<Button>(R.id.btn_continue)!!.apply {
            text = submitText()
            setOnClickListener { submit(view) }
        }
        view.findViewById<Button>(R.id.btn_retake)!!.apply {
            text = retakeText()
            setOnClickListener { showCamera(view) }
        }
        showCamera(view)
    }

    private fun showCamera(view: View) {
        capture = null
        view.findViewById<ImageView>(R.id.img_preview)!!.setImageDrawable(null)
        view.findViewById<TextView>(R.id.tv_progress)!!.text = ""
        setVisible(view, R.id.btnScanDocument, true)
        setVisible(view, R.id.btn_continue, false)
        setVisible(view, R.id.btn_retake, false)
    }

    private fun captureFrame(view: View) {
        val frame = CameraStandIn.capture() ?: return
        capture = frame
        BitmapFactory.decodeByteArray(frame, 0, frame.size)?.let {
            view.findViewById<ImageView>(R.id.img_preview)!!.setImageBitmap(it)
        }
        view.findViewById<TextView>(R.id.tv_progress)!!.text = submitImageForValidationText()
        setVisible(view, R.id.btnScanDocument, false)
        setVisible(view, R.id.btn_continue, true)
        setVisible(view, R.id.btn_retake, true)
    }

    private fun submit(view: View) {
        val frame = capture ?: return
        val component = scannerComponent()
        val name = when (component.scanType) {
            ScanType.LICENSE_FRONT -> "front"
            ScanType.LICENSE_BACK -> "back"
            ScanType.PASSPORT -> "passport"
            ScanType.SELFIE -> "selfie"
        }
        val part = MultipartBody.Part.createFormData(name, "$name.jpg", frame.toRequestBody("image/jpeg".toMediaType()))
        val step = when (component.scanType) {
            ScanType.LICENSE_FRONT -> FrontIdStep(part, null)
            ScanType.LICENSE_BACK -> BackIdStep(part, null)
            ScanType.PASSPORT -> PassportStep(part, null)
            ScanType.SELFIE -> SelfieStep(part, null)
        }
        view.findViewById<TextView>(R.id.tv_progress)!!.text = processingText()
        setVisible(view, R.id.btn_continue, false)
        setVisible(view, R.id.btn_retake, false)
        component.scannerShim.submit(step) {
            view.findViewById<TextView>(R.id.tv_progress)!!.text = invalidImageText()
            setVisible(view, R.id.btn_retake, true)
        }
    }

    private fun setVisible(view: View, id: Int, visible: Boolean) {
        view.findViewById<View>(id)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
