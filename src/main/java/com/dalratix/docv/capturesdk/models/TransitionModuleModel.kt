package com.dalratix.docv.capturesdk.models

data class TransitionModuleModel(
    override val moduleId: String,
    override val sessionToken: String?,
    val documentType: String?,
    val labels: Labels,
    val totalVerificationCount: Int?,
    val currentVerificationCount: Int?
) : ModuleModel() {
    data class Labels(
        val headerText: String?,
        val instructionsPrimaryText: String?,
        val instructionsSecondaryText: String?,
        val continueButton: String?
    ) : java.io.Serializable

    companion object {
        @JvmField
        val CREATOR = ModelCreator(TransitionModuleModel::class.java)
    }
}
