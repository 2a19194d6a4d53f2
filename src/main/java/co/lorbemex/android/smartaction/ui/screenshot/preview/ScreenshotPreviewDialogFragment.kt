/*
 * Shows a tall, non-cancelable dialog that previews a captured screenshot, with Retake and Send
 * buttons, and acts as the view for ScreenshotPreviewPresenter. onCreate builds the presenter from
 * the current upload repository. Each onResume asks the presenter to show or capture the bitmap,
 * which it pushes back through setScreenshotBitmap and setPreviewVisible. Send writes the bitmap
 * to a temporary image and passes it to the upload repository for thumbnail conversion. Retake
 * finishes the activity and schedules a delayed return task, and the fragment lookups tell the
 * presenter which activity to capture.
 */
package co.lorbemex.android.smartaction.ui.screenshot.preview

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import co.lorbemex.android.R
import co.lorbemex.android.app.call.inappivr.incall.InAppIvrCallDialogFragment
import co.lorbemex.android.app.call.incall.InCallFragment
import co.lorbemex.android.app.call.scheduled.confirm.ScheduleConfirmDialogFragment
import co.lorbemex.android.app.chat.ChatFragment
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.util.FileUtil
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.extensions.withContext
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.manager.DelayReturnToUjetTask
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil

import java.util.Timer

class ScreenshotPreviewDialogFragment @Keep constructor() : BaseDialogFragment(),
    ScreenshotPreviewContract.View {

    /**
     * Assigned in onCreateDialog and nulled in onDestroyView, so the two display setters do
     * nothing while no dialog view exists.
     */
    private var screenshotView: ImageView? = null
    /**
     * Stays null when onCreate had no context; every handler returns early in that case.
     */
    private var presenter: ScreenshotPreviewPresenter? = null

    override fun finishActivity() {
        activity?.finish()
    }

    /**
     * Unlike the confirm dialog, this always clears the ongoing smart action after dismissing. The
     * only case where it skips the clear is when the fragment is detached from its activity.
     */
    override fun dismissWithCleanup() {
        dismiss()
        val applicationContext = activity?.applicationContext ?: return
        Injection.provideLocalRepository(applicationContext).clearOngoingSmartAction()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSendClicked(view: View) {
        val presenter = presenter ?: return
        // The flag is set before any other work, so a second tap while it is true is only logged.
        if (presenter.sendInProgress) {
            Logger.info("Already sent a screenshot")
            return
        }
        presenter.sendInProgress = true
        val screenshot = presenter.screenshot
        // Without a bitmap, the request is reported as a cancelled "photo". releaseScreenshot then
        // dismisses the dialog and clears the stored smart action.
        if (screenshot == null) {
            Logger.warning("Can't send empty screenshot")
            SmartActionManager.cancelSmartActionRequest("photo")
            presenter.releaseScreenshot()
            return
        }
        val uploadRepository = presenter.uploadRepository ?: return
        val types = listOf(MediaFile.Status.Selected, MediaFile.Status.Pending)
        val type = MediaFile.Type.Photo

        /* Check that there are not already too many attachments */
        uploadRepository.load()
        // Reloads the repository and counts photos that are Selected or Pending; the screenshot is
        // saved only while fewer than four exist. For example, with 3 such photos it proceeds, and
        // with 4 it skips saving and goes to the notify call below.
        if (4 > uploadRepository.getMediaFilesByStatusesAndType(types, type).size) {
            // The generated id names the temporary file through the photo prefix inside the app's
            // cache directory.
            val index = uploadRepository.generateId()
            val path = FileUtil.saveTempImage(
                uploadRepository.context.cacheDir,
                UploadRepository.getPhotoPrefix(index),
                screenshot
            )
            // After a successful save, the path goes to convertThumbnail as a Screenshot and the
            // method returns here. A null path falls through to the notify call below.
            if (path != null) {
                uploadRepository.convertThumbnail(path, null, index, MediaFile.Type.Screenshot, 1, false)
                return
            }
        }
        // Reached when the four-photo limit is hit or the temporary image could not be written.
        SmartActionManager.notifyMediaResultsListener()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRetakeClicked(view: View) {
        val presenter = presenter ?: return
        // Only the host activity is finished here. The dialog is not dismissed and the ongoing
        // smart action stays stored, unlike the Send and cancel paths.
        if (presenter.view.isActive) {
            presenter.view.finishActivity()
        }
        // Return to the UJET screen after a short delay
        SmartActionManager.returnToUjetTimer?.cancel()
        SmartActionManager.returnToUjetTimer = null
        // As in the confirm dialog, the shared timer is replaced so at most one return task is
        // pending, due in 1000 ms.
        val timer = Timer()
        SmartActionManager.returnToUjetTimer = timer
        timer.schedule(DelayReturnToUjetTask(), 1000L)
    }

    override fun onScreenshotCancelled() {
        val presenter = presenter ?: return
        SmartActionManager.cancelSmartActionRequest("photo")
        // releaseScreenshot dismisses the dialog, clearing the stored smart action, and recycles
        // any held bitmap.
        presenter.releaseScreenshot()
    }

    override fun findCallFragment(): Fragment? {
        // Returns the first fragment in the parent manager that is a call, chat, in-app IVR call
        // or schedule-confirm screen. It returns null when none is present, which makes the
        // presenter fall back to getTopFragment.
        return parentFragmentManager.fragments.firstOrNull { subFragment ->
            subFragment is InCallFragment
                    || subFragment is ChatFragment
                    || subFragment is InAppIvrCallDialogFragment
                    || subFragment is ScheduleConfirmDialogFragment
        }
    }

    override fun setPreviewVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the image's space in the layout while a capture is
        // pending.
        screenshotView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun getTopFragment(): Fragment? {
        val fragments = parentFragmentManager.fragments
        // The last entry in the parent manager's fragment list is treated as the topmost; an empty
        // list gives null.
        if (fragments.size == 0) return null
        return fragments[fragments.size - 1]
    }

    override fun setScreenshotBitmap(screenshot: Bitmap?) {
        screenshotView?.setImageBitmap(screenshot)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a context, the presenter stays null and both buttons do nothing.
        val context = context ?: return
        presenter = ScreenshotPreviewPresenter(UjetInternal.getCurrentUploadRepository(context), this)
    }

    override fun onCreateDialog(state: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.layout = R.layout.ujet_dialog_screenshot_preview
        builder.title = builder.context.resources.getString(R.string.ujet_screenshot_title)
        builder.description = builder.context.resources.getString(R.string.ujet_screenshot_preview_description)
        val activity = activity
        // The height is the display height minus the top-margin dimension; for example, a 2000 px
        // display with a 64 px margin gives 1936 px. It is 0 when the fragment has no activity.
        builder.height = if (activity != null) {
            val topMargin = resources.getDimension(co.lorbemex.android.ui.R.dimen.ujet_dialog_top_margin).toInt()
            ((DesignUtil.getDisplayMetrics(activity).heightPixels - topMargin) / 1.0f).toInt()
        } else {
            0
        }
        builder.gravity = Gravity.CENTER
        val dialog = builder.cancelable(false).withContext(context).build()
        val retakeButton = dialog.findViewById<FancyButton>(R.id.retake)
        if (retakeButton != null) {
            UjetViewStyler.styleInvertedButton(ujetStyle, retakeButton)
        }
        retakeButton.setOnClickListener { onRetakeClicked(it) }
        val sendButton = dialog.findViewById<FancyButton>(R.id.send)
        if (sendButton != null) {
            UjetViewStyler.stylePrimaryButton(ujetStyle, sendButton)
        }
        sendButton.setOnClickListener { onSendClicked(it) }
        // Looked up after the dialog is built so the presenter can later push the bitmap into it.
        screenshotView = dialog.findViewById(R.id.screenshot)
        return dialog
    }

    override fun onDestroy() {
        // resumeDisplay registers the presenter as the global media results listener, so the
        // listener is cleared here whenever a presenter exists.
        if (presenter != null) {
            SmartActionManager.mediaResultsListener = null
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        screenshotView = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back after a retake registers the listener again and
        // then either shows the held bitmap or starts a new capture.
        presenter?.resumeDisplay()
    }
}
