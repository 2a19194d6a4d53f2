package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

/**
 * The settings and texts of one module; each module type fills the part it needs. Moshi reads it
 * by reflection.
 */
data class ModuleConfig(
    val errorCode: String? = null,
    val labels: Map<String, String>? = null,
    val idTypes: List<String>? = null,
    val helpMessages: HelpMessages? = null,
    val nativeMessages: NativeMessages? = null,
    val previewMessages: PreviewMessages? = null,
    val submitButtonMessages: SubmitButtonMessages? = null,
    val collectionMethods: List<String>? = null,
    val uploadFileTypes: List<String>? = null,
    val currentDocument: String? = null,
    val documentType: String? = null,
    val errorLabels: ErrorLabelsExtended? = null,
    val mobile: Map<String, String>? = null,
    val completedModuleCount: Int? = null,
    val totalModuleCount: Int? = null,
    val currentVerificationCount: Int? = null,
    val totalVerificationCount: Int? = null
)
