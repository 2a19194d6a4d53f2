package co.lorbemex.android.app.call.inappivr.incall

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.app.error.ConnectivityDialogFragment
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.common.util.ServiceUtil
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.service.UjetBinder
import co.lorbemex.android.service.UjetInAppIvrCallService
import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI

/**
 * The in-app IVR call's screen: starts the call's service unless it runs, shows the call, and
 * follows what the service tells it (network lost and back, call ended).
 */
class UjetInAppIvrActivity : UjetBaseActivity() {

    private var service: UjetInAppIvrCallService? = null
    private var coBrowseUI: CoBrowseUI? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = (binder as? UjetBinder)?.service as? UjetInAppIvrCallService
            service?.ivrCallListener = callStateListener
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    override fun setUpContent() {
        // no-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)
        ActivityHelper.setUpActivity(this)
        val intent = Intent(this, UjetInAppIvrCallService::class.java)
        if (!ServiceUtil.isServiceRunning(this, UjetInAppIvrCallService::class.java)) {
            ContextCompat.startForegroundService(this, intent)
        }
        bindService(intent, connection, Context.BIND_AUTO_CREATE)
        refreshIvrState()
    }

    override fun onDestroy() {
        if (service?.ivrCallListener === callStateListener) service?.ivrCallListener = null
        unbindService(connection)
        super.onDestroy()
    }

    private val callStateListener = object : InAppIvrCallStateListener {
        override fun onNetworkDisconnected() {
            if (supportFragmentManager.findFragmentByTag(ConnectivityDialogFragment.TAG) == null) {
                ConnectivityDialogFragment().show(supportFragmentManager, ConnectivityDialogFragment.TAG)
            }
        }

        override fun onNetworkReconnected() {
            (supportFragmentManager.findFragmentByTag(ConnectivityDialogFragment.TAG) as? ConnectivityDialogFragment)
                ?.dismissSafely(supportFragmentManager)
        }

        override fun onCallEnded() {
            ActivityHelper.finishActivity(this@UjetInAppIvrActivity)
        }

        override fun onCallUpdated() = refreshIvrState()

        override fun onSmartActionEnabled() = refreshIvrState()

        override fun refreshIvrState() = this@UjetInAppIvrActivity.refreshIvrState()

        override fun getFragmentManager(): FragmentManager = supportFragmentManager

        override fun getCoBrowseUI(): CoBrowseUI? = coBrowseUI ?: supportFragmentManager.findFragmentByTag(TAG)?.let {
            CoBrowseUI(this@UjetInAppIvrActivity, Injection.provideLocalRepository(this@UjetInAppIvrActivity),
                Injection.provideApiManager(this@UjetInAppIvrActivity), it).also { coBrowseUI = it }
        }
    }

    /**
     * The call's dialog shows while the call goes on.
     */
    private fun refreshIvrState() {
        if (!isFinishing && supportFragmentManager.findFragmentByTag(TAG) == null) {
            InAppIvrCallDialogFragment().show(supportFragmentManager, TAG)
        }
    }

    private companion object {
        const val TAG = "InAppIvrCallDialogFragment"
    }
}
