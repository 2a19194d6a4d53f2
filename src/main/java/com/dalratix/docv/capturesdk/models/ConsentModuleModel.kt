package com.dalratix.docv.capturesdk.models

data class ConsentModuleModel(
    override val moduleId: String,
    override val sessionToken: String?,
    val headerText: String,
    val consentText: String,
    val agreeButton: String,
    val declineButton: String
) : ModuleModel() {
    companion object {
        @JvmField
        val CREATOR = ModelCreator(ConsentModuleModel::class.java)
    }
}
