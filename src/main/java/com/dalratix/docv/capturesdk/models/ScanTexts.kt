package com.dalratix.docv.capturesdk.models

import java.io.Serializable

/** The texts of a scanner screen, each empty where the server sends none. */
data class HelpTexts(
    val title: String,
    val placeIdFlat: String,
    val holdPhoneOverId: String,
    val flipYourId: String,
    val focusCameraId: String,
    val keepSteady: String,
    val alignFaceFrame: String,
    val holdDevice: String,
    val lookDirectly: String,
    val openPassport: String,
    val holdPhoneOverPassport: String,
    val focusCameraPassport: String
) : Serializable

data class NativeTexts(val title: String) : Serializable

data class PreviewTexts(
    val submitImageForValidation: String,
    val validatingImage: String,
    val invalidImage: String,
    val imageValidated: String
) : Serializable

data class SubmitTexts(val submit: String, val retake: String, val processing: String, val success: String) : Serializable
