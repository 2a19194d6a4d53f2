/*
 * Hosts the in-call screen. On creation or on a new intent it reads error extras into three fields
 * and passes them as arguments to a fresh InCallFragment, tagged "InCallFragment", in
 * R.id.fragment_container. A new intent carrying "ujet_menu_id" instead swaps that fragment for a
 * CallInterruptedDialogFragment. Back presses go by fragment tag to the email, phone-number or
 * schedule-time presenter when one is present. Otherwise they pop the back stack down to one entry
 * and then finish. handleErrorIntent must run before the fragment arguments are built, since those
 * arguments are copied from the fields it sets.
 */
package co.lorbemex.android.app.call.incall

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.clean.presentation.email.EmailFragment
import co.lorbemex.android.common.util.WebViewUtil
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.constant.CallCreateType
import co.lorbemex.android.libs.logger.Logger

/**
 * Error state is held in fields, not locals, so onCreate and onNewIntent can both fill and then
 * read it.
 */
class UjetCallActivity : UjetBaseActivity() {
    private var errorReason: String? = null
    private var errorMessage: String? = null
    private var errorType = false

    /**
     * Each field is assigned only when its extra is present, so an intent without error extras
     * leaves the values from an earlier intent in place.
     */
    private fun handleErrorIntent(intent: Intent?) {
        if (intent?.hasExtra("error_reason") == true) {
            errorReason = intent.getStringExtra("error_reason")
        }
        if (intent?.hasExtra("error_code") == true) {
            val errorCode = intent.getIntExtra("error_code", DEFAULT_VALUE)
            errorMessage = if (intent.hasExtra("error_message")) {
                intent.getStringExtra("error_message")
            } else null

            // A 409 keeps the server's message and marks the error type; any other code, or a 409
            // with an empty message, replaces the message with the generic connect-fail string
            // (e.g. code 500 gives the generic text).
            if (errorCode == 409 && !errorMessage.isNullOrEmpty()) {
                errorType = true
            } else {
                errorType = false
                errorMessage = getString(R.string.ujet_error_call_connect_fail_android)
            }
        }
    }

    override fun setUpContent() {
        // The activity stays open after showErrorAndCloseSdk is called here, because nothing after
        // it returns early.
        if (WebViewUtil.isWebViewUnavailable(applicationContext)) {
            Logger.warning("Web view is disabled")
            WebViewUtil.showErrorAndCloseSdk(applicationContext)
        }
    }

    override fun onBackPressed() {
        // Popping only while more than one entry exists keeps the last fragment in the container,
        // so the final back press finishes the activity instead of leaving it blank.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_in_call)

        val window = window
        window.statusBarColor = ujetStyle.colorPrimary

        ActivityHelper.setUpActivity(this)

        // After recreation the tagged fragment already exists, so a second one is not added; error
        // extras are still parsed either way.
        val fragment = supportFragmentManager.findFragmentByTag("InCallFragment")

        handleErrorIntent(intent)

        if (fragment == null) {
            val inCallFragment = InCallFragment()
            inCallFragment.arguments = Bundle().apply {
                putString("error_reason", errorReason)
                putString("error_message", errorMessage)
                putBoolean("error_type", errorType)
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container,
                    inCallFragment,
                    "InCallFragment")
                .commit()
        }

        Logger.debug("UjetCallActivity is created")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A repeat count of zero means holding the key acts once rather than on every auto-repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val emailFragment = supportFragmentManager.findFragmentByTag("EmailFragment")
            val timePickerFragment = supportFragmentManager.findFragmentByTag("ScheduleTimePickerFragment")
            val phoneNumberInputFragment = supportFragmentManager.findFragmentByTag("PhoneNumberInputFragment")
            // Order of checks gives email over phone-number input over time picker; only the first
            // match is handled.
            if (emailFragment is EmailFragment) {
                emailFragment.presenter?.onBackPressed()
            } else if (phoneNumberInputFragment is PhoneNumberInputFragment) {
                val presenter = phoneNumberInputFragment.presenter
                if (presenter != null) {
                    if (presenter.view.isActive) {
                        presenter.view.navigateBack()
                        AccessibilityUtil.isBackButtonClicked = true
                    }
                    // Only in-app IVR calls check for a rating prompt on back from phone entry.
                    if (presenter.callCreateType == CallCreateType.InAppIvrCall) {
                        presenter.checkRatePrompt()
                    }
                }
            } else if (timePickerFragment is ScheduleTimePickerFragment) {
                val presenter = timePickerFragment.presenter
                if (presenter != null) {
                    if (presenter.view.isActive) {
                        presenter.view.navigateBack()
                    }
                    presenter.checkRatingPrompt()
                }
            } else {
                if (supportFragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStack()
                    return true
                }
                finish()
            }
            // Returning true consumes the key, so the base class does not also run its own back
            // handling.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.info("Started the call activity with new intent")

        val transaction = supportFragmentManager.beginTransaction()

        // Removal is queued in the same transaction as the replacement, so the old fragment and
        // its successor change together.
        val oldInAppSDK = supportFragmentManager.findFragmentByTag("InCallFragment")
        if (oldInAppSDK != null) {
            transaction.remove(oldInAppSDK)
        }
        if (!intent.hasExtra("ujet_menu_id")) {
            handleErrorIntent(intent)
            val inCallFragment = InCallFragment()
            inCallFragment.arguments = Bundle().apply {
                putString("error_reason", errorReason)
                putString("error_message", errorMessage)
                putBoolean("error_type", errorType)
            }
            transaction.add(
                R.id.fragment_container,
                inCallFragment,
                "InCallFragment"
            ).commit()
        } else {
            // show(transaction, tag) commits the pending transaction, which also applies the
            // queued removal of the old fragment.
            CallInterruptedDialogFragment().apply {
                message = intent.extras?.getString("ujet_message_extra") ?: ""
                menuId = intent.extras?.getInt("ujet_menu_id")
                    ?: DEFAULT_VALUE
            }.show(transaction, "CallInterruptedDialogFragment")
        }
    }

    companion object {
        /**
         * Fallback for the error code and for the menu id when the intent has no extras bundle.
         */
        const val DEFAULT_VALUE = 0
    }
}
