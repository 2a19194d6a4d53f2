package co.lorbemex.android.app.call.scheduled.call

import android.os.Bundle
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.clean.presentation.UjetBaseActivity

/**
 * The scheduled call's screen: the confirmation of the time it is booked for, then the rating.
 */
class UjetScheduledCallActivity : UjetBaseActivity() {

    override fun setUpContent() {
        // no-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)
        ActivityHelper.setUpActivity(this)
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            ScheduleConfirmDialogFragment().show(supportFragmentManager, TAG)
        }
    }

    private companion object {
        const val TAG = "ScheduleConfirmDialogFragment"
    }
}
