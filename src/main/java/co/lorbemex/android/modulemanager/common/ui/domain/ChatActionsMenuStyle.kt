package co.lorbemex.android.modulemanager.common.ui.domain

data class ChatActionsMenuStyle(
    var cameraIcon: IconStyle? = null,
    var cobrowseIcon: IconStyle? = null,
    var selectPhotoFromLibraryIcon: IconStyle? = null
)
