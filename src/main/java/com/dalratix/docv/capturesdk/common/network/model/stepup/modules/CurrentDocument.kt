/*
 * Wraps an optional current-document string parsed from JSON.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CurrentDocument(val currentDocument: String?)
