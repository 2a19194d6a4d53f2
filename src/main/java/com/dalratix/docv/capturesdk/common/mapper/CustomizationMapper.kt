/*
 * Assembles a CustomizationModel from a nullable Customization, handing the theme to ThemeMapper
 * and the config to ConfigMapper, while defaulting the logo fields itself.
 */
package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.Customization
import com.dalratix.docv.capturesdk.models.CustomizationModel

internal class CustomizationMapper(
    private val themeMapper: ThemeMapper,
    private val configMapper: ConfigMapper
) {
    /**
     * The sub-mappers are still called when customization is null, so ConfigMapper falls back to
     * its own defaults.
     */
    internal suspend fun map(customization: Customization?) = CustomizationModel(
        theme = themeMapper.map(customization?.theme),
        logo = customization?.logo ?: "",
        isLogoCustomized = customization?.isLogoCustomized ?: false,
        config = configMapper.map(customization?.config)
    )
}
