package com.dalratix.docv.capturesdk.models

data class LandingModuleModel(
    override val moduleId: String,
    override val sessionToken: String?
) : ModuleModel() {
    companion object {
        @JvmField
        val CREATOR = ModelCreator(LandingModuleModel::class.java)
    }
}
