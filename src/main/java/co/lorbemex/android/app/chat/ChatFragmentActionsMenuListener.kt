/*
 * Turns taps in the chat actions menu into smart actions, such as taking a photo, picking one from
 * the library or cobrowsing, each started with the Chat communication type. Closing the menu only
 * dismisses the shared bottom sheet. Every start needs the fragment's context. When the fragment
 * has no context, as when it is not attached, the tap does nothing and no error is raised.
 */
package co.lorbemex.android.app.chat

import co.lorbemex.android.app.chat.view.ChatActionsMenuView
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class ChatFragmentActionsMenuListener(private val fragment: ChatFragment) : ChatActionsMenuView.ChatActionsMenuListener {
    override fun onClose() {
        BottomSheetUtil.dismissBottomSheet()
    }

    override fun onTakePhoto() {
        val context = fragment.context ?: return
        SmartActionManager.startSmartAction(
            context, SmartActionType.TAKE_PHOTO,
            CommunicationType.Chat
        )
    }

    override fun onSelectPhotoFromLibrary() {
        val context = fragment.context ?: return
        SmartActionManager.startSmartAction(
            context,
            SmartActionType.SELECT_PHOTO_FROM_LIBRARY,
            CommunicationType.Chat
        )
    }

    override fun onCobrowse() {
        val context = fragment.context ?: return
        SmartActionManager.startSmartAction(context, SmartActionType.COBROWSE, CommunicationType.Chat)
    }
}
