package com.jaltevia.pinwheel_android.internal.model

/** Open the edge browser at [url]; requests to the [interceptRequests] URLs are refused there. */
internal data class PinwheelEdgeRequestPayload(val url: String, val interceptRequests: List<String>?)

internal data class PinwheelEdgeStorageGetPayload(val key: String)

internal data class PinwheelEdgeStorageSetPayload(val key: String, val value: String)

internal data class PinwheelEdgeStorageDeletePayload(val key: String)

internal data class PinwheelEdgeVisibilityPayload(val visible: Boolean)

/** Run [script] in the edge browser and send its value back under [key]. */
internal data class PinwheelEdgeXMRequestPayload(val key: String, val script: String)

internal data class PinwheelHomerOpenPayload(val homerUrl: String)

internal data class PinwheelUrlDownloadRequestPayload(val url: String, val fileName: String)

/** A page load in the edge browser: its possible page paths and the full URL. */
internal data class PinwheelLocationLoadResponse(val pagePaths: ArrayList<String>, val url: String)
