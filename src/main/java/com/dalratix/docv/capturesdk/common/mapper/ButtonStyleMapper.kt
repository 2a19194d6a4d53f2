/*
 * Converts a nullable ButtonStyle into a ButtonStyleModel whose nine fields are never null.
 */
package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ButtonStyle
import com.dalratix.docv.capturesdk.models.ButtonStyleModel

internal class ButtonStyleMapper {
    /**
     * A null style, or any null field within it, becomes an empty string, so a null input yields
     * nine empty strings.
     */
    internal suspend fun map(style: ButtonStyle?) = ButtonStyleModel(
        color = style?.color ?: "",
        backgroundColor = style?.backgroundColor ?: "",
        fontSize = style?.fontSize ?: "",
        fontWeight = style?.fontWeight ?: "",
        borderRadius = style?.borderRadius ?: "",
        borderColor = style?.borderColor ?: "",
        borderWidth = style?.borderWidth ?: "",
        shadow = style?.shadow ?: "",
        width = style?.width ?: ""
    )
}
