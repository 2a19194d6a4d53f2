/*
 * Moshi model that wraps one device session id as a single-field JSON object.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSessionRequest(val deviceSessionId: String)
