package co.lorbemex.android.modulemanager.common.ui.domain

data class DividerStyle(
    var color: String? = null,
    var width: Int? = null
)
