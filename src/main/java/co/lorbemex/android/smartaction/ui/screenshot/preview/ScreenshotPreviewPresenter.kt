/*
 * Drives the screenshot preview. On resume it registers itself as SmartActionManager's media
 * results listener, then either shows the bitmap it already holds or captures one from the last
 * activity. If no last activity exists, it falls back to a capture 100 ms later from a call
 * fragment's or the top fragment's activity. Capture results go to
 * ScreenshotPreviewPresenterCaptureFromActivity. sendScreenshot marks selected screenshots as
 * pending and hands them to SmartActionResultsDelegate, while releaseScreenshot dismisses the view
 * and recycles the bitmap; release is the shared exit for send, cancel and failure paths.
 */
package co.lorbemex.android.smartaction.ui.screenshot.preview

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment

import co.lorbemex.android.clean.presentation.psa.PsaPresenter
import co.lorbemex.android.common.util.BitmapUtil
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.MediaResultsListener
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.manager.SmartActionManager

import com.fullstory.FS

class ScreenshotPreviewPresenter(
    val uploadRepository: UploadRepository?,
    val view: ScreenshotPreviewContract.View
) : ScreenshotPreviewContract.Presenter, MediaResultsListener {

    /**
     * Kept across resumes so the preview can be shown again without a new capture;
     * releaseScreenshot recycles it and sets it to null.
     */
    var screenshot: Bitmap? = null
    /**
     * Set to true by the dialog's Send handler to block duplicate sends.
     */
    var sendInProgress = false

    fun scheduleCapture() {
        MainLooper.postDelayed({ captureScreenshot() }, 100L)
    }

    private fun captureScreenshot() {
        // If the view is gone by the time the delayed capture runs, the request is cancelled and
        // the state released.
        if (!view.isActive) {
            SmartActionManager.cancelSmartActionRequest("photo")
            releaseScreenshot()
            return
        }
        var fragment: Fragment? = view.findCallFragment()
        if (fragment == null) {
            // This screen can be used without ongoing call so no call fragment.
            // Try to capture whatever is on the topmost fragment in this case
            fragment = view.getTopFragment()
        }
        // When no fragment is found, it returns without capturing and without cancelling the
        // request.
        if (fragment == null) {
            return
        }

        val activity = fragment.activity
        // Capture needs a fragment that is added and still has an activity; otherwise it returns
        // quietly.
        if (activity == null || !fragment.isAdded) {
            return
        }

        val captureObserver = ScreenshotPreviewPresenterCaptureFromActivity(this)
        BitmapUtil.captureFromActivity(activity, Handler(Looper.getMainLooper()), captureObserver)
    }

    override fun sendScreenshot() {
        val uploadRepository = uploadRepository ?: return
        val status = MediaFile.Status.Selected
        val type = MediaFile.Type.Screenshot
        uploadRepository.load()
        // Exits with only a log line when no Selected screenshot entries exist after reloading.
        if (uploadRepository.getMediaFilesByStatusAndType(status, type).size == 0) {
            Logger.info("No screenshot to send")
            return
        }
        // Move the selected screenshots to pending
        uploadRepository.load()
        // Changes the in-memory entries from Selected to Pending and then saves them, so the
        // delegate call that follows sees them as Pending.
        for (mediaFile in uploadRepository.mediaFiles) {
            if (mediaFile.type == type && mediaFile.status == status) {
                mediaFile.status = MediaFile.Status.Pending
            }
        }
        uploadRepository.save()
        // The hand-off uses the manager's result callback cast to PsaPresenter, and the release
        // afterwards closes the dialog.
        SmartActionResultsDelegate.sendMediaFile(type, false, SmartActionManager.smartActionResultCallback as PsaPresenter?)
        releaseScreenshot()
    }

    fun releaseScreenshot() {
        // The dialog is dismissed only while active, but the bitmap is always recycled and
        // cleared.
        if (view.isActive) {
            view.dismissWithCleanup()
        }
        screenshot?.let { FS.bitmap_recycle(it) }
        screenshot = null
    }

    fun resumeDisplay() {
        if (uploadRepository == null) {
            // If the repository can't be found, cancel
            SmartActionManager.cancelSmartActionRequest("photo")
            releaseScreenshot()
            return
        }
        // Registered before any later return, which lets the dialog's onDestroy clear it.
        SmartActionManager.mediaResultsListener = this
        // A bitmap that is already held is shown again without recapturing, and the method
        // returns.
        screenshot?.let {
            if (view.isActive) {
                view.setScreenshotBitmap(it)
                view.setPreviewVisible(true)
            }
            return
        }

        // Capture the screenshot from the activity
        if (view.isActive) {
            view.setPreviewVisible(false)
        }

        // Prefers the last known activity; when there is none, scheduleCapture tries again after
        // 100 ms through the fragment lookups.
        val act = UjetInternal.getLastActivity()
        if (act != null) {
            BitmapUtil.captureFromActivity(act, Handler(Looper.getMainLooper()), ScreenshotPreviewPresenterCaptureFromActivity(this))
        } else {
            scheduleCapture()
        }
    }
}
