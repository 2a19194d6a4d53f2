/*
 * Builds a GlobalConfigModel from a GlobalConfigMapperInput, which pairs a nullable GlobalConfig
 * with an optional event id. Customization and error labels go through the injected mappers, while
 * common labels, native labels and environment are built directly here. Every nested access is
 * null-safe, so a null config still produces a complete model.
 */
package com.dalratix.docv.capturesdk.common.mapper

import com.dalratix.docv.capturesdk.models.CommonLabelsModel
import com.dalratix.docv.capturesdk.models.EnvironmentModel
import com.dalratix.docv.capturesdk.models.GlobalConfigModel
import com.dalratix.docv.capturesdk.models.NativeLabelsModel

internal class GlobalConfigMapper(
    private val customizationMapper: CustomizationMapper,
    private val errorLabelsMapper: ErrorLabelsMapper
) {
    internal suspend fun map(input: GlobalConfigMapperInput): GlobalConfigModel {
        // Destructuring follows GlobalConfigMapperInput's declared property order: config first,
        // then eventId.
        val (config, eventId) = input

        // accountId, the environment fields and language stay nullable, unlike the label strings,
        // which default to empty.
        val accountId = config?.accountId
        val customization = customizationMapper.map(config?.customization)
        val errorLabels = errorLabelsMapper.map(config?.errorLabels)
        val commonLabels = CommonLabelsModel(
            poweredBy = config?.commonLabels?.poweredBy ?: "",
            orientationCheck = config?.commonLabels?.orientationCheck ?: "",
            orientationCheckV2 = config?.commonLabels?.orientationCheckV2 ?: "",
            backPressWarning = config?.commonLabels?.backPressWarning ?: ""
        )
        val nativeLabels = NativeLabelsModel(
            pleaseWait = config?.nativeLabels?.pleaseWait ?: "",
            initialisingSDK = config?.nativeLabels?.initialisingSDK ?: "",
            selectCheckBox = config?.nativeLabels?.selectCheckBox ?: "",
            unselectCheckBox = config?.nativeLabels?.unselectCheckBox ?: "",
            backButtonContinueDescription = config?.nativeLabels?.backButtonContinueDescription
                ?: "",
            closeButtonContinueDescription = config?.nativeLabels?.closeButtonContinueDescription
                ?: "",
            helpButtonContinueDescription = config?.nativeLabels?.helpButtonContinueDescription
                ?: "",
            manualButtonContinueDescription = config?.nativeLabels?.manualButtonContinueDescription
                ?: ""
        )
        // A missing event id becomes an empty string, so the model's eventId is never null.
        val decisioningEventId = eventId ?: ""
        // An EnvironmentModel is always created; when config or its environment is null, both id
        // and name are null.
        val environment = EnvironmentModel(
            id = config?.environment?.id,
            name = config?.environment?.name
        )
        val language = config?.language
        return GlobalConfigModel(
            accountId = accountId,
            customization = customization,
            errorLabels = errorLabels,
            commonLabels = commonLabels,
            nativeLabels = nativeLabels,
            eventId = decisioningEventId,
            environment = environment,
            language = language
        )
    }
}
