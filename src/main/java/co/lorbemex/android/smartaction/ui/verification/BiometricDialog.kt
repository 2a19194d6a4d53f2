/*
 * Builds the biometric prompt and its settings once, at construction. The prompt runs its callback
 * on the context's main executor. The title and description come from the verify smart action's
 * value and label, and fall back to string resources when those are null. The prompt requires
 * explicit confirmation and uses cancel as its negative button.
 */
package co.lorbemex.android.smartaction.ui.verification

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import co.lorbemex.android.R
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class BiometricDialog(
    context: Context,
    fragment: Fragment,
    callback: BiometricsVerification.BiometricCallback
) {
    val biometricPrompt: BiometricPrompt
    val promptInfo: BiometricPrompt.PromptInfo

    init {
        val executor = ContextCompat.getMainExecutor(context)
        biometricPrompt = BiometricPrompt(fragment, executor, callback)

        val promptBuilder = BiometricPrompt.PromptInfo.Builder()

        // Only null triggers the fallback, so an empty value from the manager is shown as it is.
        var dialogTitle = SmartActionManager.getPsaValue(SmartActionType.VERIFY)
        if (dialogTitle == null) {
            dialogTitle = context.getString(R.string.ujet_verification_title)
        }
        var dialogMessage = SmartActionManager.getPsaLabel(SmartActionType.VERIFY)
        if (dialogMessage == null) {
            dialogMessage = context.getString(R.string.ujet_verification_description)
        }

        promptInfo = promptBuilder.setTitle(dialogTitle)
            .setDescription(dialogMessage)
            .setNegativeButtonText(context.getString(R.string.ujet_common_cancel))
            .setConfirmationRequired(true)
            .build()
    }
}
