package com.tordaria.ingosdk.android.listener

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes

import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.manager.InstanceManager
import com.tordaria.ingosdk.android.ui.activity.TermsAndConditionsActivity
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog
import com.karumi.dexter.DexterActivity
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * Permission listener wrapper class that can be instantiated and configured with
 * actions that need to be performed on permission grant/denial
 *
 * @param onGranted invoked when given permission is granted, passes the PermissionGrantedResponse to the invocation
 * @param context Context to use to show the dialog
 * @param deniedTitle Title text to show on the dialog displayed upon permission denial
 * @param deniedMessage Body text to show on the dialog displayed upon permission denial
 * @param primaryButtonTextId StringRes resource ID of primary button text
 * @param primaryButtonAction What to do when the primary button of the denial dialog is clicked
 * @param showSettingsButtonIfPermanentlyDisabled Whether or not to show an 'Open Settings' button if the user permanently
 * denied the permission
 */
@Suppress("LongParameterList")
class ConfigurablePermissionListener(
    val onGranted: (PermissionGrantedResponse?) -> Unit,
    val context: Context,
    val deniedTitle: String,
    val deniedMessage: String,
    @StringRes val primaryButtonTextId: Int,
    val primaryButtonAction: () -> Unit,
    val showSettingsButtonIfPermanentlyDisabled: Boolean)
    : PermissionListener {

    /**
     * Retrieves the appropriate permission rationale for explaining to a user why they
     * need to grant the permission.
     *
     * @param permissionManifestString The permission name as a String
     * @return A string to display to the user explaining why the permission is needed
     */
    private fun getMessageForPermissionRationale(permissionManifestString: String): String {
        // Fine and coarse location share one explanation; any other permission, including a null
        // name passed as "", gets an empty message.
        return when (permissionManifestString) {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION ->
                InstanceManager.getBuildConfigs().permissionExplanationLocation
            Manifest.permission.CAMERA ->
                InstanceManager.getBuildConfigs().permissionExplanationCamera
            else -> ""
        }
    }

    /**
     * Only an Activity context opens the privacy policy, leaving the dialog open underneath. Any
     * other context just dismisses the dialog, so no policy is shown.
     */
    private fun launchPrivacyPolicyOrDismiss(alertDialog: AlertDialog) {
        if (context is Activity) {
            showPrivacyPolicyActivity()
        } else {
            alertDialog.dismiss()
        }
    }

    private fun showPrivacyPolicyActivity() {
        val privacyPolicyIntent = Intent(context, TermsAndConditionsActivity::class.java)
        // The privacy policy is opened for reading only, with false for the accept/decline terms
        // extra.
        privacyPolicyIntent.putExtra("com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", false)
        context.startActivity(privacyPolicyIntent)
    }

    override fun onPermissionDenied(denied: PermissionDeniedResponse?) {
        // The settings button is offered only when this is enabled and the denial is permanent. A
        // null response falls through to the dialog without it.
        if (showSettingsButtonIfPermanentlyDisabled && denied != null && denied.isPermanentlyDenied) {
            val alertDialog = ShowAlertDialog.showAlertDialog(
                context,
                DexterActivity::class.java,
                deniedTitle,
                deniedMessage,
                primaryButtonTextId,
                { _, _ -> primaryButtonAction() },
                R.string.ingo_open_settings,
                { _, _ ->
                    context.startActivity(Intent().apply {
                        // Opens this app's own details page in system settings, addressed by a
                        // "package" URI built from the package name.
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", context.packageName, null)
                    })
                },
                R.string.ingo_view_privacy_policy,
                { _, _ -> }
            )

            // The neutral button's click is handled here so the dialog is not closed automatically
            alertDialog
                .getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener {
                    launchPrivacyPolicyOrDismiss(alertDialog)
                }
        } else {
            val alertDialog = ShowAlertDialog.showAlertDialog(
                context,
                DexterActivity::class.java,
                deniedTitle,
                deniedMessage,
                primaryButtonTextId,
                { _, _ -> primaryButtonAction() },
                -1,
                null,
                R.string.ingo_view_privacy_policy,
                { _, _ -> }
            )

            alertDialog
                .getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener {
                    launchPrivacyPolicyOrDismiss(alertDialog)
                }
        }
    }

    /**
     * The response is passed through as is and may be null.
     */
    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
        onGranted.invoke(response)
    }

    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
        // Next continues and Cancel cancels the pending request. Both throw if the token is null.
        // A null request is treated as an empty name, giving an empty rationale message.
        val alertDialog = ShowAlertDialog.showAlertDialog(
            context,
            DexterActivity::class.java,
            InstanceManager.getBuildConfigs().permissionExplanationTitle,
            getMessageForPermissionRationale(permission?.name ?: ""),
            R.string.ingo_next,
            { _, _ -> requireNotNull(token).continuePermissionRequest() },
            R.string.cancel,
            { _, _ -> requireNotNull(token).cancelPermissionRequest() },
            R.string.ingo_view_privacy_policy,
            { _, _ -> requireNotNull(token).cancelPermissionRequest() }
        )

        alertDialog
            .getButton(AlertDialog.BUTTON_NEUTRAL)
            .setOnClickListener {
                // This replaces the neutral button's listener passed above, so the dialog is not
                // closed automatically and that callback does not cancel the token. The permission
                // request stays pending while the privacy policy is shown.
                launchPrivacyPolicyOrDismiss(alertDialog)
            }
    }
}
