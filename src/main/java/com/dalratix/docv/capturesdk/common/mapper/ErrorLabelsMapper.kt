/*
 * Copies the five error-label strings from a nullable ErrorLabels into an ErrorLabelsModel.
 */
package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ErrorLabels
import com.dalratix.docv.capturesdk.models.ErrorLabelsModel

internal class ErrorLabelsMapper {
    /**
     * Each missing label, or every label when labels is null, becomes an empty string rather than
     * null.
     */
    internal suspend fun map(labels: ErrorLabels?) = ErrorLabelsModel(
        desktop = labels?.desktop ?: "",
        captureTypeNotSupported = labels?.captureTypeNotSupported ?: "",
        minimumResolution = labels?.minimumResolution ?: "",
        cameraPermission = labels?.cameraPermission ?: "",
        unknown = labels?.unknown ?: ""
    )
}
