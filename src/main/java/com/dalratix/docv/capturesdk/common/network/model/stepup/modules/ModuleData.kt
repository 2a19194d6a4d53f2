/*
 * Defines a closed set of module payload shapes under one sealed parent, each a Moshi-generated
 * data class holding only string fields.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

sealed class ModuleData {
    @JsonClass(generateAdapter = true)
    data class Scan(val captureDelta: String, val captureEngine: String) : ModuleData()

    @JsonClass(generateAdapter = true)
    data class IDSelection(val idType: String) : ModuleData()

    @JsonClass(generateAdapter = true)
    data class Consent(val consentStatus: String) : ModuleData()
}
