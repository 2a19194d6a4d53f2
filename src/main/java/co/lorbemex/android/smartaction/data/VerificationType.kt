package co.lorbemex.android.smartaction.data

/**
 * How the end user can be verified on this device.
 */
enum class VerificationType {
    BIOMETRICS,
    KEYGUARD,
    NONE
}
