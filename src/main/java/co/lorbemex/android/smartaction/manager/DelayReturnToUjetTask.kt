package co.lorbemex.android.smartaction.manager

import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.smartaction.insession.ScreenshotSmartAction
import java.util.TimerTask

/**
 * Brings the smart action screen back with the screenshot, once the user has had a moment on the
 * screen to capture.
 */
class DelayReturnToUjetTask : TimerTask() {
    override fun run() {
        val context = UjetInternal.getLastActivity() ?: return
        val communicationType = SmartActionManager.getCommunicationType() ?: return
        ScreenshotSmartAction(communicationType).start(context)
    }
}
