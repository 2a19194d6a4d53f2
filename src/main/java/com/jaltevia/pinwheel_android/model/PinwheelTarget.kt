/*
 * Describes a target account by its type and an optional account name.
 */
package com.jaltevia.pinwheel_android.model

internal data class PinwheelTarget(
    val accountType: String,
    val accountName: String?,
)
