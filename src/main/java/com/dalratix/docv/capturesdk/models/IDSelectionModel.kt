package com.dalratix.docv.capturesdk.models

data class IDSelectionModel(
    override val moduleId: String,
    override val sessionToken: String?,
    val headerText: String,
    val subText: String,
    val licenseText: String,
    val licenseSubText: String,
    val passportText: String,
    val passportSubText: String,
    val idTypes: List<String>
) : ModuleModel() {
    companion object {
        @JvmField
        val CREATOR = ModelCreator(IDSelectionModel::class.java)
    }
}
