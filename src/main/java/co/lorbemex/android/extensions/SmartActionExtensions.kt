package co.lorbemex.android.extensions

import co.lorbemex.android.smartaction.data.SmartActionType

/**
 * Adds the type when the setting enables it; returns the list for chaining.
 */
fun ArrayList<SmartActionType>.addSmartActionIfEnabled(isEnabled: Boolean?, type: SmartActionType): ArrayList<SmartActionType> {
    if (isEnabled == true) add(type)
    return this
}
