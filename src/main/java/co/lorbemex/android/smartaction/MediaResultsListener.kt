package co.lorbemex.android.smartaction

/**
 * Told when the media of the upload repository changed (a screenshot was saved).
 */
interface MediaResultsListener {
    fun sendScreenshot()
}
