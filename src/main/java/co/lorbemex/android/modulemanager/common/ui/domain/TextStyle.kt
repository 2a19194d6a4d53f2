package co.lorbemex.android.modulemanager.common.ui.domain

data class TextStyle(
    var font: FontStyle? = null
)
