/*
 * Builds a ButtonModel from a possibly null Button by passing its primary and secondary styles
 * through ButtonStyleMapper.
 */
package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.Button
import com.dalratix.docv.capturesdk.models.ButtonModel

internal class ButtonMapper(private val styleMapper: ButtonStyleMapper) {
    internal suspend fun map(button: Button?) = ButtonModel(
        primary = styleMapper.map(button?.primary),
        secondary = styleMapper.map(button?.secondary)
    )
}
