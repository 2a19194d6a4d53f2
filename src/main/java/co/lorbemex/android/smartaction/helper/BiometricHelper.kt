package co.lorbemex.android.smartaction.helper

import android.content.Context
import androidx.biometric.BiometricManager
import co.lorbemex.android.smartaction.data.VerificationType

/**
 * Whether the device can verify the user with a biometric (a strong or weak one enrolled).
 */
object BiometricHelper {

    @JvmStatic
    fun isBiometricAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    @JvmStatic
    fun getAvailableBiometricType(context: Context): VerificationType =
        if (isBiometricAvailable(context)) VerificationType.BIOMETRICS else VerificationType.NONE
}
