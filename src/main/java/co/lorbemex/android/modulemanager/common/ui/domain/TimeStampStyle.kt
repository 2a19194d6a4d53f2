package co.lorbemex.android.modulemanager.common.ui.domain

data class TimeStampStyle(
    var font: FontStyle? = null
)
