package co.lorbemex.android.modulemanager.common.ui.domain

data class SendButtonStyle(
    var visible: Boolean? = true,
    var image: String? = null,
    var textColor: String? = null
)
