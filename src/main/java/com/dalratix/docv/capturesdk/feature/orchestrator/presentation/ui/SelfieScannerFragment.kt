package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Build
import android.os.Parcelable
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent2
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.ScannerFragment
import com.dalratix.docv.capturesdk.models.SelfieModuleModel

/**
 * Scanner fragment for the selfie; its texts come from the [SelfieModuleModel] passed as the "model" argument.
 */
class SelfieScannerFragment : ScannerFragment() {
    override fun scanInstructionText(smallIcon: Boolean): String = requireModel().helpMessages.alignFaceFrame

    override fun moduleIdText(): String = requireModel().moduleId

    override fun helpTitleText(): String = requireModel().helpMessages.title

    override fun captureSuccessText(): String = requireModel().captureSuccess

    override fun submitText(): String = requireModel().submitButtonMessages.submit

    override fun retakeText(): String = requireModel().submitButtonMessages.retake

    override fun processingText(): String = requireModel().submitButtonMessages.processing

    override fun successText(): String = requireModel().submitButtonMessages.success

    override fun submitImageForValidationText(): String = requireModel().previewMessages.submitImageForValidation

    override fun invalidImageText(): String = requireModel().previewMessages.invalidImage

    @Suppress("DEPRECATION")
    fun requireModel(): SelfieModuleModel {
        return requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("model", SelfieModuleModel::class.java)
            } else {
                requireArguments().getParcelable<Parcelable>("model") as? SelfieModuleModel
            }
        )
    }

    private val component by lazy { SelfieScannerComponentFactory(this).invoke() }

    override fun scannerComponent(): ScannerComponent2 = component
}
