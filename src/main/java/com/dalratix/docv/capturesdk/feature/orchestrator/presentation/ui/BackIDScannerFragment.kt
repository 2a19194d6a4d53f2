/*
 * Supplies the back-of-ID scan screen with its user-facing strings and its scanner component. Each
 * text override the ScannerFragment base calls reads one field of the BackModuleModel stored under
 * "model" in the fragment arguments, through requireModel. requireModel unpacks the arguments
 * again on every call and caches nothing, so the arguments must be attached before the base asks
 * for any text. A few overrides return fixed values instead: empty detection messages and a
 * drawable resource for help. The component comes from BackIdScannerProvider; it is built on the
 * first scannerComponent call and reused for the life of this fragment instance.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Build
import android.os.Parcelable
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent2
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.ScannerFragment
import com.dalratix.docv.capturesdk.models.BackModuleModel

class BackIDScannerFragment : ScannerFragment() {

    override fun backToScanningText(): String {
        return requireModel().backToScanning
    }

    /**
     * smallIcon is ignored. The instruction is the flipIdBarcode prompt, the same string
     * positionIdText returns.
     */
    override fun scanInstructionText(smallIcon: Boolean): String {
        return requireModel().flipIdBarcode
    }

    override fun adjustLightingText(): String {
        return requireModel().adjustLighting
    }

    /**
     * Returns an empty string for every stage, and detectionEndMessage does the same, so neither
     * message comes from the model.
     */
    override fun detectionStartMessage(stage: DetectionCallback): String {
        return ""
    }

    override fun detectionEndMessage(stage: DetectionCallback): String {
        return ""
    }

    override fun moduleIdText(): String {
        return requireModel().moduleId
    }

    override fun movePhoneLeftText(): String {
        return requireModel().movePhoneLeft
    }

    override fun movePhoneRightText(): String {
        return requireModel().movePhoneRight
    }

    override fun movePhoneUpText(): String {
        return requireModel().movePhoneUp
    }

    override fun movePhoneBackText(): String {
        return requireModel().movePhoneBack
    }

    override fun movePhoneDownText(): String {
        return requireModel().movePhoneDown
    }

    /**
     * This side has a barcode hint; the front-side fragment returns an empty string for this
     * override.
     */
    override fun barcodeHintText(): String {
        return requireModel().makeSureBarcode
    }

    override fun ensureIdFocusText(): String {
        return requireModel().ensureIdFocus
    }

    override fun captureSuccessText(): String {
        return requireModel().captureSuccess
    }

    override fun cardNotFoundText(): String {
        return requireModel().cardNotFound
    }

    override fun idTooCloseText(): String {
        return requireModel().idTooClose
    }

    /**
     * Shares flipIdBarcode with scanInstructionText, so both prompts show the same wording.
     */
    override fun positionIdText(): String {
        return requireModel().flipIdBarcode
    }

    override fun confirmationText(): String {
        return requireModel().confirmationText
    }

    override fun submitText(): String {
        return requireModel().submitButtonMessages.submit
    }

    override fun submitImageForValidationText(): String {
        return requireModel().previewMessages.submitImageForValidation
    }

    /**
     * This and validatingImageText both resolve to previewMessages.validatingImage.
     */
    override fun validatingImageHelpText(): String {
        return requireModel().previewMessages.validatingImage
    }

    override fun validatingImageText(): String {
        return requireModel().previewMessages.validatingImage
    }

    override fun imageValidatedText(): String {
        return requireModel().previewMessages.imageValidated
    }

    override fun invalidImageText(): String {
        return requireModel().previewMessages.invalidImage
    }

    override fun defaultIvsErrorText(): String {
        return requireModel().defaultIvsError
    }

    override fun processingText(): String {
        return requireModel().submitButtonMessages.processing
    }

    override fun successText(): String {
        return requireModel().submitButtonMessages.success
    }

    override fun retakeText(): String {
        return requireModel().submitButtonMessages.retake
    }
    /**
     * The first element is the primary label and the second is the secondary; the model is read
     * once for each element.
     */
    override fun manualLabels(): Pair<String, String> {
        return requireModel().manualPrimary to requireModel().manualSecondary
    }

    override fun helpTitleText(): String {
        return requireModel().helpMessages.title
    }

    override fun holdPhoneOverIdText(): String {
        return requireModel().helpMessages.holdPhoneOverId
    }

    override fun keepSteadyText(): String {
        return requireModel().helpMessages.keepSteady
    }

    /**
     * Returns the same string as idTooCloseText.
     */
    override fun idTooCloseHint(): String {
        return requireModel().idTooClose
    }

    /**
     * A fixed drawable resource that is not taken from the model.
     */
    override fun helpImageRes(): Int {
        return R.drawable.dalratix_help_lic_back
    }

    /**
     * Three entries in list order: flipYourId, holdPhoneOverId, focusCameraId. Only the first
     * differs from the front side, which starts with placeIdFlat.
     */
    override fun helpStepTexts(): List<String> {
        return listOf(
            requireModel().helpMessages.flipYourId,
            requireModel().helpMessages.holdPhoneOverId,
            requireModel().helpMessages.focusCameraId
        )
    }

    override fun nativeTitleText(): String {
        return requireModel().nativeMessages.title
    }

    /**
     * The back side reports darkImageError here, where the front side uses moveAreaError.
     */
    override fun captureErrorText(): String {
        return requireModel().darkImageError
    }

    override fun pleaseWaitText(): String {
        return requireModel().pleaseWait
    }

    override fun toGetStartedText(): String {
        return requireModel().toGetStarted
    }

    override fun tryPhotoManuallyText(): String {
        return requireModel().tryPhotoManually
    }

    override fun idLookingGoodText(): String {
        return requireModel().idLookingGood
    }

    override fun confirmationTitleText(): String {
        return requireModel().confirmationTitle
    }

    /**
     * Reads the BackModuleModel stored under "model". From API 33 (TIRAMISU) it uses the typed
     * getParcelable; below that it uses the deprecated untyped call plus a safe cast, so a value
     * of another type becomes null. requireArguments throws IllegalStateException when no
     * arguments were set. requireNotNull throws IllegalArgumentException when the key is missing
     * or holds another type.
     */
    @Suppress("DEPRECATION")
    fun requireModel(): BackModuleModel {
        return requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("model", BackModuleModel::class.java)
            } else {
                requireArguments().getParcelable<Parcelable>("model") as? BackModuleModel
            }
        )
    }

    /**
     * Built on first access and then kept for this instance. The as cast throws ClassCastException
     * if the provider's result is not a ScannerComponent2.
     */
    private val component by lazy {
        BackIdScannerProvider(
            scannerFragment = this
        ).invoke() as ScannerComponent2
    }

    /**
     * Returns the same lazily built component on every call.
     */
    override fun scannerComponent(): ScannerComponent2 {
        return component
    }
}
