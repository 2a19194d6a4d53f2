/*
 * Wraps a Context to answer whether biometric verification is available and to build the system
 * intent that asks the user to confirm the device lock-screen credential. It logs the detected
 * biometric type through BiometricHelper on each availability read.
 */
package co.lorbemex.android.smartaction.manager

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent

import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.helper.BiometricHelper

class VerificationManager(@JvmField val context: Context) {

    val isBiometricAvailable: Boolean
        get() {
            Logger.debug("Available biometric type is: ${BiometricHelper.getAvailableBiometricType(context)}.name")
            return BiometricHelper.isBiometricAvailable(context)
        }

    fun createDeviceCredentialIntent(): Intent? {
        val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return km.createConfirmDeviceCredentialIntent(null, null)
    }
}
