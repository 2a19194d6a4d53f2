/*
 * Defines the calls between the screenshot preview dialog and its presenter: the view offers
 * display, dismissal and fragment-lookup operations for the presenter to use, and the presenter
 * adds nothing beyond BasePresenter.
 */
package co.lorbemex.android.smartaction.ui.screenshot.preview

import android.graphics.Bitmap

import androidx.fragment.app.Fragment

import co.lorbemex.android.clean.presentation.BasePresenter
import co.lorbemex.android.clean.presentation.BaseView

class ScreenshotPreviewContract {
    interface View : BaseView {
        fun dismissWithCleanup()
        fun finishActivity()
        fun setScreenshotBitmap(screenshot: Bitmap?)
        fun setPreviewVisible(visible: Boolean)
        fun findCallFragment(): Fragment?
        fun getTopFragment(): Fragment?
        fun onScreenshotCancelled()
    }

    interface Presenter : BasePresenter
}
