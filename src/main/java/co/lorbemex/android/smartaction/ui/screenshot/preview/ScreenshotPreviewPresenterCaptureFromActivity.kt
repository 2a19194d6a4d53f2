package co.lorbemex.android.smartaction.ui.screenshot.preview

import android.graphics.Bitmap
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.manager.SmartActionManager

/**
 * Receives the captured screen: the preview shows it, or the request is cancelled when nothing
 * could be captured.
 */
class ScreenshotPreviewPresenterCaptureFromActivity(
    private val presenter: ScreenshotPreviewPresenter
) : (Bitmap?) -> Unit {

    override fun invoke(bitmap: Bitmap?) {
        if (bitmap == null) {
            Logger.warning("Couldn't capture the screen")
            SmartActionManager.cancelSmartActionRequest("photo")
            presenter.releaseScreenshot()
            return
        }
        presenter.screenshot = bitmap
        if (presenter.view.isActive) {
            presenter.view.setScreenshotBitmap(bitmap)
            presenter.view.setPreviewVisible(true)
        }
    }
}
