package com.dalratix.docv.capturesdk.models

data class UnstructuredModuleModel(
    override val moduleId: String,
    override val sessionToken: String?,
    val collectionMethods: List<String>,
    val uploadFileTypes: List<String>,
    val currentDocument: String?,
    val documentUploadCounter: String?,
    val additionalInstructions: String?,
    val completedModuleCount: Int?,
    val totalModuleCount: Int?,
    val currentVerificationCount: Int?,
    val totalVerificationCount: Int?,
    val transitionHeaderText: String?,
    val transitionInstructionsPrimaryText: String?,
    val mobile: MobileLabels?,
    val errorLabels: ErrorLabels?,
    val previewMessages: PreviewMessages?
) : ModuleModel() {
    data class MobileLabels(
        val documentDescription: String?,
        val optionsFileSize: String?,
        val uploadDocumentButton: String?,
        val scanDocumentButton: String?,
        val previewWarning: String?,
        val nextDocument: String?
    ) : java.io.Serializable

    data class ErrorLabels(
        val headerText: String?,
        val fileSizeDescription: String?,
        val fileTypeDescription: String?
    ) : java.io.Serializable

    data class PreviewMessages(
        val submitImageForValidation: String?,
        val validatingImage: String?,
        val invalidImage: String?,
        val imageValidated: String?
    ) : java.io.Serializable

    companion object {
        @JvmField
        val CREATOR = ModelCreator(UnstructuredModuleModel::class.java)
    }
}
