package co.lorbemex.android.app.call.inappivr.incall

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.common.util.ServiceUtil
import co.lorbemex.android.service.UjetInAppIvrCallService

/**
 * The in-app IVR call's screen: starts the call's service unless it runs, and shows the call.
 */
class UjetInAppIvrActivity : UjetBaseActivity() {

    override fun setUpContent() {
        // no-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)
        ActivityHelper.setUpActivity(this)
        if (!ServiceUtil.isServiceRunning(this, UjetInAppIvrCallService::class.java)) {
            ContextCompat.startForegroundService(this, Intent(this, UjetInAppIvrCallService::class.java))
        }
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            InAppIvrCallDialogFragment().show(supportFragmentManager, TAG)
        }
    }

    private companion object {
        const val TAG = "InAppIvrCallDialogFragment"
    }
}
