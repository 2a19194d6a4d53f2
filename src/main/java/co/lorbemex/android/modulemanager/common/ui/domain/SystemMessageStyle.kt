package co.lorbemex.android.modulemanager.common.ui.domain

data class SystemMessageStyle(
    var font: FontStyle? = null,
    var backgroundColor: String? = null,
    var cornerRadius: String? = null,
    var border: BorderStyle? = null,
    var buttonStyle: ButtonStyle? = null
)
