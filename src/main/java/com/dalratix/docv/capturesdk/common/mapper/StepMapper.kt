package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleConfig
import com.dalratix.docv.capturesdk.models.ConsentModuleModel
import com.dalratix.docv.capturesdk.models.IDSelectionModel
import com.dalratix.docv.capturesdk.models.ModuleModel
import com.dalratix.docv.capturesdk.models.TransitionModuleModel

/**
 * The modules that ask the user something: consent, document choice and the transition screen.
 */
internal class StepMapper {
    fun map(type: String, id: String, token: String?, config: ModuleConfig?): ModuleModel {
        val labels = config?.labels.orEmpty()
        fun text(key: String) = labels[key].orEmpty()
        return when (type) {
            "consent" -> ConsentModuleModel(
                id, token, text("headerText"), text("consentText"), text("agreeButton"), text("declineButton")
            )
            "idSelection" -> IDSelectionModel(
                id, token, text("headerText"), text("subText"), text("licenseText"), text("licenseSubText"),
                text("passportText"), text("passportSubText"), config?.idTypes.orEmpty()
            )
            else -> TransitionModuleModel(
                id, token, config?.documentType,
                TransitionModuleModel.Labels(
                    labels["headerText"], labels["instructionsPrimaryText"],
                    labels["instructionsSecondaryText"], labels["continueButton"]
                ),
                config?.totalVerificationCount, config?.currentVerificationCount
            )
        }
    }
}
