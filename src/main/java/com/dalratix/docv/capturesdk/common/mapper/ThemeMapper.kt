package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.Theme
import com.dalratix.docv.capturesdk.models.ThemeModel

internal class ThemeMapper(private val buttonMapper: ButtonMapper) {
    /**
     * A missing theme or colour becomes an empty string, as in the other mappers.
     */
    internal suspend fun map(theme: Theme?): ThemeModel {
        val primary = theme?.primary
        return ThemeModel(
            color = primary?.color ?: "",
            backgroundColor = primary?.backgroundColor ?: "",
            boundingBoxColor = primary?.boundingBoxColor ?: "",
            fontFamily = primary?.fontFamily ?: "",
            progressBarColor = primary?.progressBarColor ?: "",
            imageThemeColor = primary?.imageThemeColor ?: "",
            button = buttonMapper.map(primary?.button)
        )
    }
}
