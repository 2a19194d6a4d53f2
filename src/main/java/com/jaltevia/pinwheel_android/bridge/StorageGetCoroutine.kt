/*
 * Reads the payload key's value through secureStore.decrypt and posts it to the WebView under that
 * key.
 */
package com.jaltevia.pinwheel_android.bridge

import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeStorageGetPayload

internal suspend fun EdgeEventHandler.fetchStorageEntry(payload: PinwheelEdgeStorageGetPayload) {
    val value = secureStore.decrypt(payload.key)
    HomerUtils.postStorageValue(webView, payload.key, value)
}
