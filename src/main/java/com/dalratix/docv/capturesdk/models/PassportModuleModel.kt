package com.dalratix.docv.capturesdk.models

data class PassportModuleModel(
    override val moduleId: String,
    override val sessionToken: String?,
    override val labels: Map<String, String>,
    val helpMessages: HelpTexts,
    val nativeMessages: NativeTexts,
    val previewMessages: PreviewTexts,
    val submitButtonMessages: SubmitTexts
) : ModuleModel(), ScannerLabels {
    companion object {
        @JvmField
        val CREATOR = ModelCreator(PassportModuleModel::class.java)
    }
}
