package co.lorbemex.android.smartaction.helper

import co.lorbemex.android.smartaction.data.SmartActionType

/**
 * Told of the state of each pre-session action (the pre-session screen's presenter).
 */
interface SmartActionResultCallback {
    fun onResult(type: SmartActionType, isComplete: Boolean)
}
