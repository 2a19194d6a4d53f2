/*
 * Shows a centered dialog that cannot be cancelled by back press or an outside tap, and asks the
 * user to confirm a screenshot request. It has a primary take-screenshot button and an inverted
 * cancel button. Taking a screenshot re-records the ongoing smart action as SCREENSHOT_PREVIEW and
 * closes the dialog and its activity. It then schedules DelayReturnToUjetTask one second later on
 * the timer shared through SmartActionManager. Cancelling reports a "photo" cancellation and
 * clears the stored ongoing smart action. Both buttons depend on the presenter that onCreate
 * builds.
 */
package co.lorbemex.android.smartaction.ui.screenshot.confirm

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.annotation.Keep

import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.extensions.withContext
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.manager.DelayReturnToUjetTask
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

import java.util.Timer

class ScreenshotConfirmDialogFragment @Keep constructor() : BaseDialogFragment(), ScreenshotConfirmContract.View {

    /**
     * Built in onCreate with this fragment as its view; while it is null, every handler below
     * returns without doing anything.
     */
    private var presenter: ScreenshotConfirmPresenter? = null

    override fun finishActivity() {
        activity?.finish()
    }

    /**
     * The dialog is dismissed first and the stored smart action is cleared afterwards. The clear
     * is skipped silently once the fragment has no activity, because the application context is
     * taken from the activity.
     */
    override fun dismissWithCleanup(shouldClear: Boolean) {
        dismiss()
        if (shouldClear) {
            val applicationContext = activity?.applicationContext ?: return
            LocalRepository.getInstance(applicationContext, Configuration.provideConfiguration())
                .clearOngoingSmartAction()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTakeScreenshotClicked(view: View) {
        val presenter = presenter ?: return
        // Re-stores the current ongoing smart action id under SCREENSHOT_PREVIEW with the flag set
        // to true. dismissWithCleanup(false) below then leaves this record in place while the
        // activity finishes.
        SmartActionManager.localRepository.setOngoingSmartAction(
            SmartActionManager.localRepository.getOngoingSmartActionId(),
            SmartActionType.SCREENSHOT_PREVIEW,
            true
        )
        // The dialog is dismissed and its activity finished only while the view reports itself
        // active.
        if (presenter.view.isActive) {
            presenter.view.dismissWithCleanup(false)
            presenter.view.finishActivity()
        }
        // Return to the UJET screen after a short delay
        SmartActionManager.returnToUjetTimer?.cancel()
        SmartActionManager.returnToUjetTimer = null
        // The previous timer was cancelled just above and is replaced here, so repeated taps leave
        // at most one pending return task. java.util.Timer runs that task 1000 ms later on its own
        // background thread.
        val timer = Timer()
        SmartActionManager.returnToUjetTimer = timer
        timer.schedule(DelayReturnToUjetTask(), 1000L)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClicked(view: View) {
        val presenter = presenter ?: return
        // Unlike the take path, this passes true, so the ongoing smart action is removed from
        // local storage after the dialog is dismissed.
        SmartActionManager.cancelSmartActionRequest("photo")
        if (presenter.view.isActive) {
            presenter.view.dismissWithCleanup(true)
        }
    }

    /**
     * Follows the same steps as the cancel button, but is reached through the view contract rather
     * than a click.
     */
    override fun onScreenshotCancelled() {
        val presenter = presenter ?: return
        SmartActionManager.cancelSmartActionRequest("photo")
        if (presenter.view.isActive) {
            presenter.view.dismissWithCleanup(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ScreenshotConfirmPresenter(this)
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.layout = R.layout.ujet_dialog_screenshot_confirm_full
        builder.title = builder.context.resources.getString(R.string.ujet_screenshot_title)
        builder.description = builder.context.resources.getString(R.string.ujet_screenshot_description)
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT
        builder.gravity = Gravity.CENTER
        // Because the dialog is not cancelable, it closes only through the two buttons or
        // onScreenshotCancelled.
        val dialog = builder.cancelable(false).withContext(context).build()
        dialog.findViewById<ImageView>(R.id.icon).setColorFilter(ujetStyle.colorPrimary)
        // Screenshot
        val takeScreenshotButton = dialog.findViewById<FancyButton>(R.id.take_screenshot_button)
        if (takeScreenshotButton != null) {
            UjetViewStyler.stylePrimaryButton(ujetStyle, takeScreenshotButton)
        }
        takeScreenshotButton.setOnClickListener { onTakeScreenshotClicked(it) }
        val cancelButton = dialog.findViewById<FancyButton>(R.id.cancel_button)
        if (cancelButton != null) {
            UjetViewStyler.styleInvertedButton(ujetStyle, cancelButton)
        }
        cancelButton.setOnClickListener { onCancelClicked(it) }
        // This is a one-shot listener that removes itself on the first layout pass. It then gives
        // the cancel button a fixed height equal to the take button's measured height. For
        // example, if the take button measures 48 px, the cancel button is set to 48 px.
        cancelButton.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                cancelButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Match the cancel button's height to the take screenshot button
                val layoutParams = cancelButton.layoutParams
                layoutParams.height = takeScreenshotButton.height
                cancelButton.layoutParams = layoutParams
            }
        })
        return dialog
    }
}
