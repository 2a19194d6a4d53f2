package com.dalratix.docv.capturesdk.models

import java.io.Serializable

data class GlobalConfigModel(
    val accountId: Int?,
    val customization: CustomizationModel,
    val errorLabels: ErrorLabelsModel,
    val commonLabels: CommonLabelsModel,
    val nativeLabels: NativeLabelsModel,
    val eventId: String,
    val environment: EnvironmentModel?,
    val language: String?
) : Serializable

data class CustomizationModel(
    val theme: ThemeModel,
    val logo: String,
    val isLogoCustomized: Boolean,
    val config: ConfigModel
) : Serializable

data class ThemeModel(
    val color: String,
    val backgroundColor: String,
    val boundingBoxColor: String,
    val fontFamily: String,
    val progressBarColor: String,
    val imageThemeColor: String,
    val button: ButtonModel
) : Serializable

data class ConfigModel(
    val imageThemeColor: String,
    val isProgressBarEnabled: Boolean,
    val removeIdCheckLogo: Boolean
) : Serializable

data class ButtonModel(
    val primary: ButtonStyleModel,
    val secondary: ButtonStyleModel
) : Serializable

data class ButtonStyleModel(
    val color: String,
    val backgroundColor: String,
    val fontSize: String,
    val fontWeight: String,
    val borderRadius: String,
    val borderColor: String,
    val borderWidth: String,
    val shadow: String,
    val width: String
) : Serializable

data class ErrorLabelsModel(
    val desktop: String,
    val captureTypeNotSupported: String,
    val minimumResolution: String,
    val cameraPermission: String,
    val unknown: String
) : Serializable

data class CommonLabelsModel(
    val poweredBy: String,
    val orientationCheck: String,
    val orientationCheckV2: String,
    val backPressWarning: String
) : Serializable

data class NativeLabelsModel(
    val pleaseWait: String,
    val initialisingSDK: String,
    val selectCheckBox: String,
    val unselectCheckBox: String,
    val backButtonContinueDescription: String,
    val closeButtonContinueDescription: String,
    val helpButtonContinueDescription: String,
    val manualButtonContinueDescription: String
) : Serializable

data class EnvironmentModel(
    val id: String?,
    val name: String?
) : Serializable
