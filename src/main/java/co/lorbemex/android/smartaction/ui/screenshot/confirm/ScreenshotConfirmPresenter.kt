package co.lorbemex.android.smartaction.ui.screenshot.confirm

/**
 * Holds the confirm dialog; the dialog's buttons act through its view.
 */
class ScreenshotConfirmPresenter(val view: ScreenshotConfirmContract.View) : ScreenshotConfirmContract.Presenter
