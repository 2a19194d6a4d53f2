/*
 * Turns a nullable Config into a ConfigModel, replacing missing values with defaults.
 */
package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.Config
import com.dalratix.docv.capturesdk.models.ConfigModel

internal class ConfigMapper {
    /**
     * A null config gives an empty imageThemeColor and sets both flags to false; progressBar maps
     * to isProgressBarEnabled.
     */
    internal suspend fun map(config: Config?) =
        ConfigModel(
            imageThemeColor = config?.imageThemeColor ?: "",
            isProgressBarEnabled = config?.progressBar ?: false,
            removeIdCheckLogo = config?.removeIdCheckLogo ?: false
        )
}
