/*
 * Runs a one-off user verification for a smart action, choosing at construction between the
 * biometric prompt, the device credential (keyguard) screen or neither. start() clears the
 * failed-attempt counter kept in private shared preferences, then opens the prompt or the keyguard
 * activity. The prompt callback and the keyguard result handler either report success through the
 * results delegate or cancel the request, and they end in finishVerification. The authenticated
 * flag outlives each attempt, so calling start() again after success only finishes. The keyguard
 * launcher is registered while the object is built, so instances must be created while the
 * fragment can still register activity-result callbacks.
 */
package co.lorbemex.android.smartaction.ui.verification

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import co.lorbemex.android.R
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.data.VerificationType
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.manager.VerificationManager
import co.lorbemex.android.smartaction.routers.SmartActionRouter

class BiometricsVerification(private val context: Context, private val fragment: Fragment) {
    private val preferences = context.getSharedPreferences(
        VERIFICATION_SHARED_PREFS_NAME,
        Context.MODE_PRIVATE
    )
    /**
     * Lazy, so the prompt and its callback are only created the first time start() takes the
     * biometric path.
     */
    private val biometricDialog by lazy { BiometricDialog(context, fragment, BiometricCallback()) }
    private val verificationManager: VerificationManager
    private var authenticated: Boolean = false
    private val verificationType: VerificationType
    var verificationStarted = false

    init {
        verificationManager = VerificationManager(context)

        // Biometrics take precedence; KEYGUARD is chosen only when a credential intent can be
        // created. start() and the callbacks check the intent again rather than reading this value
        // for the keyguard case.
        verificationType =
            if (verificationManager.isBiometricAvailable) VerificationType.BIOMETRICS
            else if (verificationManager.createDeviceCredentialIntent() != null) VerificationType.KEYGUARD
            else VerificationType.NONE
    }

    /**
     * Property initializers run in textual order after the init block above, so
     * verificationManager is already set when this is registered; each result is handed to
     * onKeyguardResult with this instance.
     */
    private val keyguardLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result -> onKeyguardResult(this, result) }

    /**
     * Shared end step for success, cancel and keyguard failure: it wipes the attempt counter,
     * marks verification as not running, and clears the router's smart action only if the fragment
     * is still attached to an activity.
     */
    private fun finishVerification() {
        preferences.edit().clear().apply()
        verificationStarted = false
        fragment.activity?.let {
            SmartActionRouter.clearSmartAction(it)
        }
    }

    /**
     * Called from both the biometric and keyguard success paths after authenticated is set; it
     * reports to whatever result callback the manager currently holds.
     */
    fun sendVerificationResults() {
        Logger.debug("Sending biometrics verification")

        val psaCallback = SmartActionManager.smartActionResultCallback
        SmartActionResultsDelegate.sendVerificationResults(psaCallback)

        finishVerification()
    }

    fun start() {
        if (authenticated) {
            finishVerification()
        } else {
            Logger.debug("Start biometrics")
            verificationStarted = true
            // apply() updates the in-memory values at once, so the read below always sees 0 and
            // the biometric prompt is used whenever biometrics are available.
            preferences.edit().clear().apply()
            if (verificationType === VerificationType.BIOMETRICS && preferences.getInt(
                    FAILED_ATTEMPTS,
                    0
                ) < 1
            ) {
                biometricDialog.biometricPrompt.authenticate(biometricDialog.promptInfo)
            } else if (verificationManager.createDeviceCredentialIntent() != null) {
                keyguardLauncher.launch(verificationManager.createDeviceCredentialIntent())
            } else {
                // With neither method, the user only sees a toast; the request is not sent or
                // cancelled here and verificationStarted stays true.
                Toast.makeText(
                    context,
                    R.string.ujet_verification_no_verification_method_android,
                    Toast.LENGTH_LONG
                )
                    .show()
                Logger.warning("No identification method available")
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    inner class BiometricCallback : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            // Only lockout and the two cancel codes are handled; any other error code does
            // nothing.
            when (errorCode) {
                // After a lockout, falls back to the device credential screen if one exists,
                // otherwise shows the platform's error text.
                BiometricPrompt.ERROR_LOCKOUT -> {
                    Logger.warning(errString.toString())
                    if (verificationManager.createDeviceCredentialIntent() != null) {
                        keyguardLauncher.launch(verificationManager.createDeviceCredentialIntent())
                    } else {
                        Toast.makeText(context, errString.toString(), Toast.LENGTH_LONG).show()
                    }
                }
                // A system cancel or the cancel button cancels the verification request and ends
                // the flow.
                BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                    Logger.warning("Biometrics canceled")
                    SmartActionManager.cancelSmartActionRequest("verification")
                    finishVerification()
                }
            }
        }

        /**
         * Each rejected attempt bumps the counter by one. First failure: count 1, nothing happens.
         * Second: 2 > 1, so the keyguard is launched. Every further failure launches it again.
         */
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            incrementFailedCount(this@BiometricsVerification)
            if (preferences.getInt(FAILED_ATTEMPTS, 0) > 1) {
                if (verificationManager.createDeviceCredentialIntent() != null) {
                    keyguardLauncher.launch(verificationManager.createDeviceCredentialIntent())
                } else {
                    Logger.warning("Failed biometric verification")
                }
            }
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            authenticated = true
            Logger.info("Biometric verification successful")
            sendVerificationResults()
        }
    }

    companion object {

        private const val VERIFICATION_SHARED_PREFS_NAME = "co.lorbemex.android.verification"
        private const val FAILED_ATTEMPTS = "failed_count"

        /**
         * Read-modify-write with apply(); the in-memory update is immediate, so the getInt in
         * onAuthenticationFailed sees the new count.
         */
        private fun incrementFailedCount(verification: BiometricsVerification) {
            val count = verification.preferences.getInt(FAILED_ATTEMPTS, 0)
            verification.preferences.edit().putInt(FAILED_ATTEMPTS, count + 1)
                .apply()
        }

        /**
         * RESULT_OK from the credential screen counts as success; any other result code cancels
         * the request and finishes.
         */
        private fun onKeyguardResult(verification: BiometricsVerification, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                Logger.debug("onKeyguardResult")
                verification.authenticated = true
                verification.sendVerificationResults()
            } else {
                Logger.warning("Failed keyguard identification")
                SmartActionManager.cancelSmartActionRequest("verification")
                verification.finishVerification()
            }
        }
    }
}
