package co.lorbemex.android.app.call.inappivr.incall

import androidx.fragment.app.FragmentManager
import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI

/**
 * What the in-app IVR call's service tells the screen that shows the call.
 */
interface InAppIvrCallStateListener {
    fun onNetworkDisconnected()
    fun onNetworkReconnected()
    fun onCallEnded()
    fun onCallUpdated()
    fun onSmartActionEnabled()
    fun refreshIvrState()
    fun getFragmentManager(): FragmentManager?
    fun getCoBrowseUI(): CoBrowseUI?
}
