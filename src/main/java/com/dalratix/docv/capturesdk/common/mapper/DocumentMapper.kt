package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleConfig
import com.dalratix.docv.capturesdk.models.BackModuleModel
import com.dalratix.docv.capturesdk.models.FrontModuleModel
import com.dalratix.docv.capturesdk.models.HelpTexts
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.NativeTexts
import com.dalratix.docv.capturesdk.models.PassportModuleModel
import com.dalratix.docv.capturesdk.models.PreviewTexts
import com.dalratix.docv.capturesdk.models.SelfieModuleModel
import com.dalratix.docv.capturesdk.models.SubmitTexts

/**
 * The scanner modules: front and back of an ID, passport and selfie.
 */
internal class DocumentMapper {
    fun map(type: String, id: String, token: String?, config: ModuleConfig?): ModuleModel {
        val labels = config?.labels.orEmpty()
        val h = config?.helpMessages
        val help = HelpTexts(
            h?.title.orEmpty(), h?.placeIdFlat.orEmpty(), h?.holdPhoneOverId.orEmpty(), h?.flipYourId.orEmpty(),
            h?.focusCameraId.orEmpty(), labels["keepSteady"].orEmpty(), h?.alignFaceFrame.orEmpty(),
            h?.holdDevice.orEmpty(), h?.lookDirectly.orEmpty(), h?.openPassport.orEmpty(),
            h?.holdPhoneOverPassport.orEmpty(), h?.focusCameraPassport.orEmpty()
        )
        val native = NativeTexts(config?.nativeMessages?.title.orEmpty())
        val p = config?.previewMessages
        val preview = PreviewTexts(
            p?.submitImageForValidation.orEmpty(), p?.validatingImage.orEmpty(),
            p?.invalidImage.orEmpty(), p?.imageValidated.orEmpty()
        )
        val s = config?.submitButtonMessages
        val submit = SubmitTexts(s?.submit.orEmpty(), s?.retake.orEmpty(), s?.processing.orEmpty(), s?.success.orEmpty())
        return when (type) {
            "front" -> FrontModuleModel(id, token, labels, help, native, preview, submit)
            "back" -> BackModuleModel(id, token, labels, help, native, preview, submit)
            "passport" -> PassportModuleModel(id, token, labels, help, native, preview, submit)
            else -> SelfieModuleModel(id, token, labels, help, native, preview, submit)
        }
    }
}
