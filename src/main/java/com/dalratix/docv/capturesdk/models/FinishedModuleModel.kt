package com.dalratix.docv.capturesdk.models

/** The flow is done. */
object FinishedModuleModel : ModuleModel() {
    private fun readResolve(): Any = FinishedModuleModel
    override val moduleId: String get() = "finished"

    @JvmField
    val CREATOR = ModelCreator(FinishedModuleModel::class.java)
}
