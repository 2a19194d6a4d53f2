package co.lorbemex.android.app

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import co.lorbemex.android.R
import co.lorbemex.android.internal.Configuration

/**
 * What the library's activities share: their set-up and how they close.
 */
object ActivityHelper {

    /**
     * The toolbar as action bar (in the library's primary colour) and the orientation the host
     * allows.
     */
    @JvmStatic
    fun setUpActivity(activity: AppCompatActivity) {
        activity.findViewById<Toolbar>(R.id.toolbar)?.let {
            activity.setSupportActionBar(it)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        if (Configuration.getInstance().landscapeOrientationDisabled) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Finishes [activity] with no animation, if it is not finishing already.
     */
    @JvmStatic
    fun finishActivity(activity: Activity?) {
        if (activity == null || activity.isFinishing) return
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }

    @JvmStatic
    fun finishAndRemoveTask(activity: Activity) {
        activity.finishAndRemoveTask()
        activity.overridePendingTransition(0, 0)
    }
}
