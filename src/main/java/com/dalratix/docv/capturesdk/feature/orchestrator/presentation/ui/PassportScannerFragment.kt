package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.os.Build
import android.os.Parcelable
import com.dalratix.docv.capturesdk.di.scanner.ScannerComponent2
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.ScannerFragment
import com.dalratix.docv.capturesdk.models.PassportModuleModel

/**
 * Scanner fragment for the passport; its texts come from the [PassportModuleModel] passed as the "model" argument.
 */
class PassportScannerFragment : ScannerFragment() {
    override fun scanInstructionText(smallIcon: Boolean): String = requireModel().helpMessages.openPassport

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
    fun requireModel(): PassportModuleModel {
        return requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("model", PassportModuleModel::class.java)
            } else {
                requireArguments().getParcelable<Parcelable>("model") as? PassportModuleModel
            }
        )
    }

    private val component by lazy { PassportScannerProvider(this).invoke() }

    override fun scannerComponent(): ScannerComponent2 = component
}
