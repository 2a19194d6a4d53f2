package co.lorbemex.android.modulemanager.common.ui.domain

data class FontStyle(
    var colorReference: String? = null,
    var style: String? = null,
    var family: String? = null,
    var size: Int? = null
) {
    enum class Style(val value: String) {
        BOLD("bold"), ITALIC("italic")
    }
}
