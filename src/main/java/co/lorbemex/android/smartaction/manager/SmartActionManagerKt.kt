/*
 * Maps a smart action push event to the in-session action of the same kind, passing the event's
 * requiredPermissions into the new action's constructor. JvmName fixes the class name, so Java
 * calls this as a static SmartActionManagerKt method that takes the event as its first argument.
 */
@file:JvmName("SmartActionManagerKt")

package co.lorbemex.android.smartaction.manager

import co.lorbemex.android.smartaction.CobrowseSmartActionPushEvent
import co.lorbemex.android.smartaction.InSessionSmartAction
import co.lorbemex.android.smartaction.PhotoSmartActionPushEvent
import co.lorbemex.android.smartaction.ScreenshotSmartActionPushEvent
import co.lorbemex.android.smartaction.SmartActionPushEvent
import co.lorbemex.android.smartaction.TextSmartActionPushEvent
import co.lorbemex.android.smartaction.VerificationSmartActionPushEvent
import co.lorbemex.android.smartaction.VideoSmartActionPushEvent
import co.lorbemex.android.smartaction.insession.CobrowseSmartAction
import co.lorbemex.android.smartaction.insession.PhotoSmartAction
import co.lorbemex.android.smartaction.insession.ScreenshotSmartAction
import co.lorbemex.android.smartaction.insession.TextSmartAction
import co.lorbemex.android.smartaction.insession.VerificationSmartAction
import co.lorbemex.android.smartaction.insession.VideoSmartAction

fun SmartActionPushEvent.toInSessionSmartAction() : InSessionSmartAction {
    // Branches are tried in order by runtime type. An event of any other SmartActionPushEvent
    // subclass reaches the else branch and throws NoWhenBranchMatchedException rather than
    // returning a default action.
    return when (this) {
        is CobrowseSmartActionPushEvent -> {
            CobrowseSmartAction(requiredPermissions)
        }
        is PhotoSmartActionPushEvent -> {
            PhotoSmartAction(requiredPermissions)
        }
        is ScreenshotSmartActionPushEvent -> {
            ScreenshotSmartAction(requiredPermissions)
        }
        is TextSmartActionPushEvent -> {
            TextSmartAction(requiredPermissions)
        }
        is VerificationSmartActionPushEvent -> {
            VerificationSmartAction(requiredPermissions)
        }
        is VideoSmartActionPushEvent -> {
            VideoSmartAction(requiredPermissions)
        }
        else -> {
            throw NoWhenBranchMatchedException()
        }
    }
}
