package co.lorbemex.android.modulemanager.common.ui.domain

/**
 * @param visible Hide or show the chat header back button (Optional: Default - true)
 * @param image The image to replace the back button in the chat header (Optional)
 */
data class BackButtonStyle(
    var visible: Boolean? = true,
    var image: String? = null
)
