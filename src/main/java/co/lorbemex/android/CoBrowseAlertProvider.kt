package co.lorbemex.android

import android.content.Context
import androidx.fragment.app.DialogFragment

/**
 * Lets the host app show its own co-browse dialogs: each method gets a way to show the host's
 * dialog and reports the end user's answer. The library uses only the methods the host's class
 * declares itself, and its own dialogs for the others.
 */
interface CoBrowseAlertProvider {
    fun showCoBrowseSessionActivationRequestDialog(context: Context, show: (DialogFragment) -> Unit, onResult: (Boolean) -> Unit) {}

    fun showCoBrowseSessionFullDeviceRequestDialog(context: Context, show: (DialogFragment) -> Unit, onResult: (Boolean) -> Unit) {}

    fun showCoBrowseSessionRemoteControlRequestDialog(context: Context, show: (DialogFragment) -> Unit, onResult: (Boolean) -> Unit) {}

    fun showStopCoBrowseConfirmationDialog(context: Context, show: (DialogFragment) -> Unit, onResult: (Boolean) -> Unit) {}

    fun showCoBrowseConfirmationDialog(context: Context, show: (DialogFragment) -> Unit, onResult: (Boolean) -> Unit) {}
}
