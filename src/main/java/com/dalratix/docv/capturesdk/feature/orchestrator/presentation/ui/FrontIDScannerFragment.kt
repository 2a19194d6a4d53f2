/*
 * Feeds the front-of-ID scan screen. Each override the ScannerFragment base calls looks up one
 * string through requireModel, which unpacks the fragment arguments anew on every call, so the
 * arguments must be attached before any text is requested. Some overrides return fixed values:
 * empty strings for both detection messages and the barcode hint, and a drawable resource for
 * help. The dependency component comes from FrontIdScannerProvider; it is created once per
 * fragment instance on the first scannerComponent call.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Build
import android.os.Parcelable
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent2
import com.dalratix.docv.capturesdk.feature.scanner.data.DetectionCallback
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.ScannerFragment
import com.dalratix.docv.capturesdk.models.FrontModuleModel

/**
 * Scanner fragment for the front side of an ID; its texts come from the
 * [FrontModuleModel] passed as the "model" argument.
 */

class FrontIDScannerFragment : ScannerFragment() {
    override fun backToScanningText(): String {
        return requireModel().backToScanning
    }

    /**
     * smallIcon is ignored. The instruction reuses helpMessages.focusCameraId, which is also the
     * last entry of helpStepTexts.
     */
    override fun scanInstructionText(smallIcon: Boolean): String {
        return requireModel().helpMessages.focusCameraId
    }

    override fun adjustLightingText(): String {
        return requireModel().adjustLighting
    }

    /**
     * Empty for every stage, as is detectionEndMessage.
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
     * Always empty on the front side. The back-side fragment returns its makeSureBarcode text
     * here.
     */
    override fun barcodeHintText(): String {
        return ""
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
     * The front side asks to place the ID flat, where the back side reuses its flipIdBarcode
     * prompt.
     */
    override fun positionIdText(): String {
        return requireModel().placeFlatAndHoldId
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
     * This and validatingImageText resolve to the same previewMessages.validatingImage string.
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
     * The front side reports moveAreaError; the back side uses darkImageError for the same
     * override.
     */
    override fun captureErrorText(): String {
        return requireModel().moveAreaError
    }

    /**
     * A (primary, secondary) pair, with the model read once for each element.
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
     * Identical to idTooCloseText.
     */
    override fun idTooCloseHint(): String {
        return requireModel().idTooClose
    }

    /**
     * A fixed drawable resource rather than a model field.
     */
    override fun helpImageRes(): Int {
        return R.drawable.dalratix_help_lic_front
    }

    /**
     * Three entries in list order. The first is placeIdFlat, where the back side has flipYourId;
     * the other two match the back side.
     */
    override fun helpStepTexts(): List<String> {
        return listOf(
            requireModel().helpMessages.placeIdFlat,
            requireModel().helpMessages.holdPhoneOverId,
            requireModel().helpMessages.focusCameraId
        )
    }

    override fun nativeTitleText(): String {
        return requireModel().nativeMessages.title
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
     * Returns the model stored under "model". From API 33 (TIRAMISU) it uses the typed
     * getParcelable; otherwise it uses the deprecated untyped form plus a safe cast that yields
     * null for a wrong type. It fails with IllegalStateException if the fragment has no arguments
     * and with IllegalArgumentException if the model is absent or of another type. Nothing is
     * cached, so every text override repeats this lookup.
     */
    @Suppress("DEPRECATION")
    fun requireModel(): FrontModuleModel {
        return requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("model", FrontModuleModel::class.java)
            } else {
                requireArguments().getParcelable<Parcelable>("model") as? FrontModuleModel
            }
        )
    }

    /**
     * Created by FrontIdScannerProvider on first use and kept for this instance. The as cast
     * throws ClassCastException if the provider returns a different type.
     */
    private val component by lazy {
        FrontIdScannerProvider(
            scannerFragment = this
        ).invoke() as ScannerComponent2
    }

    /**
     * Always returns the same lazily built instance.
     */
    override fun scannerComponent(): ScannerComponent2 {
        return component
    }
}
