package co.lorbemex.android.modulemanager.common.ui.domain

data class ImageStyle(
    var height: Int? = null
)
