package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleConfig
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel

/**
 * The unstructured document module: which files it takes and how it may collect them.
 */
internal class ModelMapper {
    fun map(id: String, token: String?, config: ModuleConfig?): UnstructuredModuleModel {
        val labels = config?.labels.orEmpty()
        val mobile = config?.mobile
        return UnstructuredModuleModel(
            moduleId = id,
            sessionToken = token,
            collectionMethods = config?.collectionMethods.orEmpty(),
            uploadFileTypes = config?.uploadFileTypes.orEmpty(),
            currentDocument = config?.currentDocument,
            documentUploadCounter = labels["documentUploadCounter"],
            additionalInstructions = labels["additionalInstructions"],
            completedModuleCount = config?.completedModuleCount,
            totalModuleCount = config?.totalModuleCount,
            currentVerificationCount = config?.currentVerificationCount,
            totalVerificationCount = config?.totalVerificationCount,
            transitionHeaderText = labels["transitionHeaderText"],
            transitionInstructionsPrimaryText = labels["transitionInstructionsPrimaryText"],
            mobile = mobile?.let {
                UnstructuredModuleModel.MobileLabels(
                    it["documentDescription"], it["optionsFileSize"], it["uploadDocumentButton"],
                    it["scanDocumentButton"], it["previewWarning"], it["nextDocument"]
                )
            },
            errorLabels = config?.errorLabels?.let {
                UnstructuredModuleModel.ErrorLabels(it.headerText, it.fileSizeDescription, it.fileTypeDescription)
            },
            previewMessages = config?.previewMessages?.let {
                UnstructuredModuleModel.PreviewMessages(
                    it.submitImageForValidation, it.validatingImage, it.invalidImage, it.imageValidated
                )
            }
        )
    }
}
