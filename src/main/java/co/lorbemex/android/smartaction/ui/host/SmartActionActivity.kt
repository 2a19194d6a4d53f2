/*
 * Hosts the smart-action flow in an activity with one root fragment. `start` packs a communication
 * type and a `SmartAction` into the intent, and `onCreate` reads them back and hands them to
 * `SmartActionFragment`. The back callback, the back key and the up button all follow one rule:
 * pop the fragment back stack while it holds more than one entry, otherwise finish the activity.
 */
package co.lorbemex.android.smartaction.ui.host

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.common.util.WebViewUtil
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.extensions.registerOnBackPressedCallback
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.SmartAction

internal class SmartActionActivity : UjetBaseActivity() {

    private var communicationType: CommunicationType? = null
    private var smartAction: SmartAction? = null

    override fun setUpContent() {
        // Only acts when the web view is unavailable, by logging and handing off to `WebViewUtil`;
        // otherwise it does nothing.
        if (WebViewUtil.isWebViewUnavailable(applicationContext)) {
            Logger.warning("Web view is disabled")
            WebViewUtil.showErrorAndCloseSdk(applicationContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ujet_activity_smart_action)
        window.statusBarColor = ujetStyle.colorPrimary
        ActivityHelper.setUpActivity(this)

        val intent = intent
        // Both extras are optional: when a key is absent the field stays null and the fragment is
        // created with null. The keys must match the ones written by `start`.
        if (intent != null && intent.hasExtra("comm_type")) {
            communicationType = intent.getSerializableExtra("comm_type") as CommunicationType
        }

        if (intent != null && intent.hasExtra("smart_action")) {
            smartAction = intent.getSerializableExtra("smart_action") as SmartAction
        }

        // The tag check stops a second fragment being stacked on top of the one the fragment
        // manager restores after the activity is recreated.
        if (supportFragmentManager.findFragmentByTag("SmartActionFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container,
                    SmartActionFragment.newInstance(
                        communicationType = communicationType,
                        smartAction = smartAction,
                    ),
                    "SmartActionFragment",
                )
                .commit()
        }

        registerOnBackPressedCallback(
            callback = {
                if (supportFragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            },
        )

        Logger.debug("SmartActionActivity is created")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first key-down is handled, so holding the key does not pop several entries.
        // Returning true consumes the event, so the framework's default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (supportFragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Uses the same pop-or-finish rule as the back key, and always reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
        return true
    }

    companion object {

        fun start(
            context: Context,
            communicationType: CommunicationType,
            smartAction: SmartAction,
        ) {
            val intent = Intent(context, SmartActionActivity::class.java)
            intent.putExtra("comm_type", communicationType)
            intent.putExtra("smart_action", smartAction)
            // `FLAG_ACTIVITY_NEW_TASK` lets callers pass a non-activity context.
            // `FLAG_ACTIVITY_REORDER_TO_FRONT` brings an existing instance of this activity in the
            // task to the front instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

            context.startActivity(intent)
        }
    }
}
