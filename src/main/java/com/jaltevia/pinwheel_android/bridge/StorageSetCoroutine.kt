/*
 * Saves the payload's value under its key through the secure store's encrypt call.
 */
package com.jaltevia.pinwheel_android.bridge

import com.jaltevia.pinwheel_android.internal.model.PinwheelEdgeStorageSetPayload

internal suspend fun EdgeEventHandler.saveStorageEntry(payload: PinwheelEdgeStorageSetPayload) {
    secureStore.encrypt(payload.key, payload.value)
}
