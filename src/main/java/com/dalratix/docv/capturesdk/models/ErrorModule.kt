package com.dalratix.docv.capturesdk.models

data class ErrorModule(
    override val moduleId: String,
    override val sessionToken: String?,
    val errorCode: String
) : ModuleModel() {
    companion object {
        @JvmField
        val CREATOR = ModelCreator(ErrorModule::class.java)
    }
}
