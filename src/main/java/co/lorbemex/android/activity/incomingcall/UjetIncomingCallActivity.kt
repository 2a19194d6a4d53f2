package co.lorbemex.android.activity.incomingcall

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * An agent calls the end user: answering starts the call (extra "call_id"), declining closes.
 */
class UjetIncomingCallActivity : UjetBaseActivity() {

    override fun setUpContent() {
        // no-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_incoming_call)
        val callId = intent.getIntExtra("call_id", 0)
        IncomingCallNotificationManager(this).cancel(callId)
        findViewById<TextView>(R.id.title)?.let { UjetViewStyler.stylePrimaryText(ujetStyle, it) }
        findViewById<FancyButton>(R.id.accept_button)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener {
                ContextCompat.startForegroundService(this, Intent(this, UjetCallService::class.java).putExtra("call_id", callId))
                ActivityHelper.finishActivity(this)
            }
        }
        findViewById<FancyButton>(R.id.decline_button)?.let {
            UjetViewStyler.styleInvertedButton(ujetStyle, it)
            it.setOnClickListener { ActivityHelper.finishActivity(this) }
        }
    }
}
