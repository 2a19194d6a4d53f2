/*
 * Shows a schedule-time-picker fragment inside a toolbar-styled screen, started through the
 * companion's start, which passes the deflection type as an intent extra. onCreate copies that
 * extra into the fragment's arguments and adds the fragment only when no fragment with its tag
 * exists yet. The activity listens to back-stack changes to toggle the up arrow, registering in
 * onCreate and unregistering in onDestroy. The exit menu item, the toolbar home button and finish
 * itself all go through ActivityHelper.finishAndRemoveTask.
 */
package co.lorbemex.android.activity.incomingcall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.common.util.WebViewUtil
import co.lorbemex.android.libs.logger.Logger

class UjetScheduleTimePickerActivity : UjetBaseActivity(),
        FragmentManager.OnBackStackChangedListener {

    /**
     * Any finish() call on this activity takes the same path as the exit and home menu actions.
     */
    override fun finish() {
        ActivityHelper.finishAndRemoveTask(this)
    }

    override fun setUpContent() {
        // Acts only when WebView is unavailable; otherwise this hook does nothing.
        if (WebViewUtil.isWebViewUnavailable(applicationContext)) {
            Logger.warning("Web view is disabled")
            WebViewUtil.showErrorAndCloseSdk(applicationContext)
        }
    }

    override fun onBackStackChanged() {
        val actionBar = supportActionBar
        // onCreate turns the up arrow on unconditionally, and each later change shows it only
        // while the back stack is non-empty, so a count of 0 hides it.
        actionBar?.setDisplayHomeAsUpEnabled(supportFragmentManager.backStackEntryCount > 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(ujetStyle.colorPrimary)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.run {
            val exitText = getString(R.string.ujet_common_support)
            title = exitText.uppercase()
            setDisplayHomeAsUpEnabled(true)
        }
        window.statusBarColor = ujetStyle.colorPrimary

        // After recreation the fragment manager restores the tagged fragment itself, so adding
        // another here would stack a second copy.
        if (supportFragmentManager.findFragmentByTag("ScheduleTimePickerFragment") == null) {
            // This is null when the intent has no extras or lacks the key, and a null value is
            // still put into the arguments.
            val deflectionType = intent?.extras?.getString(
                "schedule_call_deflection_type",
                null
            )
            val arguments = Bundle()
            arguments.putString("schedule_call_deflection_type", deflectionType)
            val fragment: Fragment = ScheduleTimePickerFragment()
            fragment.arguments = arguments
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_container,
                    fragment,
                    "ScheduleTimePickerFragment"
                )
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
        // The initial add is not put on the back stack, so this listener is not triggered by it.
        supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onDestroy() {
        // This pairs with the registration in onCreate so the fragment manager drops its reference
        // to this activity before destruction.
        supportFragmentManager.removeOnBackStackChangedListener(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Both items end the task rather than popping fragments off the back stack.
            R.id.ujet_menu_item_exit, android.R.id.home -> {
                ActivityHelper.finishAndRemoveTask(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val DEFAULT_CODE = 0

        fun start(context: Context, deflectionType: String?) {
            val intent = Intent(context, UjetScheduleTimePickerActivity::class.java).apply {
                putExtra("schedule_call_deflection_type", deflectionType)
                // Android requires NEW_TASK when startActivity is called from a non-Activity
                // context; REORDER_TO_FRONT brings an existing instance forward.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            context.startActivity(intent)
        }
    }
}
