/*
 * Shows the UI for each smart action type and runs co-browse and screenshot prompts.
 * showSmartAction maps a SmartActionType to a dialog fragment and tag and adds it to the given
 * FragmentManager, but only when no smart action fragment is present. Verification types start
 * BiometricsVerification instead of adding a fragment. clearSmartAction ends a flow by finishing
 * the host activity when it is a SmartActionActivity and clearing the ongoing action in the local
 * repository.
 */
package co.lorbemex.android.smartaction.routers

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity
import co.lorbemex.android.smartaction.ui.photo.selected.PhotoSelectedDialogFragment
import co.lorbemex.android.smartaction.ui.photo.source.PhotoSourceDialogFragment
import co.lorbemex.android.smartaction.ui.screenshot.confirm.ScreenshotConfirmDialogFragment
import co.lorbemex.android.smartaction.ui.screenshot.preview.ScreenshotPreviewDialogFragment
import co.lorbemex.android.smartaction.ui.text.TextRequestDialogFragment
import co.lorbemex.android.smartaction.ui.verification.BiometricsVerification
import co.lorbemex.android.smartaction.ui.video.preview.VideoPreviewDialogFragment
import co.lorbemex.android.smartaction.ui.video.source.VideoSourceDialogFragment

object SmartActionRouter {
  fun clearSmartAction(activity: FragmentActivity) {
    if (activity is SmartActionActivity) {
      ActivityHelper.finishActivity(activity)
    }

    // This step runs for every activity, not only SmartActionActivity, so the ongoing smart action
    // is always cleared.
    Injection.provideLocalRepository(activity.applicationContext).clearOngoingSmartAction()
  }

  fun showSmartAction(
    biometricsVerification: BiometricsVerification,
    fragmentManager: FragmentManager,
    type: SmartActionType,
    isInternalEvent: Boolean
  ) {
    // Only one smart action fragment may be shown at a time; a second request is logged and
    // dropped.
    if (SmartActionManager.hasSmartActionFragment(fragmentManager)) {
      Logger.error("Already the smart action is showing")
      return
    }

    // The flag is set for every type past the guard, including verification and unhandled types
    // that return below without adding a fragment.
    AccessibilityUtil.isPsaActionClicked = true

    // Several types share one fragment. For example, both PHOTO_FROM_CAMERA and TAKE_PHOTO give a
    // PhotoSourceDialogFragment with argument "TAKE_PHOTO", while PHOTO gives it with no argument.
    val (fragment, tag) = when (type) {
      SmartActionType.PHOTO_FROM_CAMERA_OR_DEVICE, SmartActionType.PHOTO -> {
        PhotoSourceDialogFragment() to "PhotoSourceDialogFragment"
      }
      SmartActionType.PHOTO_FROM_CAMERA, SmartActionType.TAKE_PHOTO -> {
        PhotoSourceDialogFragment().apply {
          arguments = Bundle().apply { putString("ujet_smart_action_type", "TAKE_PHOTO") }
        } to "PhotoSourceDialogFragment"
      }
      SmartActionType.PHOTO_FROM_DEVICE, SmartActionType.SELECT_PHOTO_FROM_LIBRARY -> {
        PhotoSourceDialogFragment().apply {
          arguments = Bundle().apply { putString("ujet_smart_action_type", "SELECT_PHOTO_FROM_LIBRARY") }
        } to "PhotoSourceDialogFragment"
      }
      SmartActionType.CONFIRM_PHOTO -> {
        PhotoSelectedDialogFragment() to "PhotoSelectedDialogFragment"
      }
      SmartActionType.SCREENSHOT, SmartActionType.SCREENSHOT_PREVIEW -> {
        ScreenshotPreviewDialogFragment() to "ScreenshotPreviewDialogFragment"
      }
      SmartActionType.TEXT_REQUEST, SmartActionType.TEXT -> {
        TextRequestDialogFragment().apply {
          // This passes isInternalEvent to the text request dialog, which is the only fragment
          // here that receives it.
          arguments = Bundle().apply { putBoolean("TextRequestDialogFragmentKey", isInternalEvent) }
        } to "TextRequestDialogFragment"
      }
      SmartActionType.VIDEO_FROM_CAMERA_OR_DEVICE, SmartActionType.VIDEO -> {
        VideoSourceDialogFragment() to "VideoSourceDialogFragment"
      }
      SmartActionType.CONFIRM_VIDEO -> {
        VideoPreviewDialogFragment() to "VideoPreviewDialogFragment"
      }
      SmartActionType.AGENT_INITIATED_VERIFICATION, SmartActionType.VERIFY -> {
        // Calling start again while verification runs is avoided; both branches return so no
        // transaction follows.
        if (biometricsVerification.verificationStarted) {
          Logger.error("Already the verify smart action is showing")
        } else {
          biometricsVerification.start()
        }
        return
      }
      else -> {
        // No need to handle this action.
        return
      }
    }

    // The fragment is added with a tag and no container view, so only the tag identifies it in the
    // manager.
    fragmentManager.beginTransaction()
      .add(fragment, tag)
      .commit()
  }

  fun toggleCoBrowse(isInternalEvent: Boolean, coBrowseUI: CoBrowseUI) {
    // Internal events start the agent-initiated flow without checking the session state.
    if (isInternalEvent) {
      coBrowseUI.startAgentInitiatedAction()
    } else {
      val sessionState = Cobrowse.getSessionState()

      // A running session asks to stop and an inactive one asks to start; any other state shows
      // nothing.
      if (sessionState == Cobrowse.State.ACTIVE) {
        coBrowseUI.showStopCoBrowseConfirmation()
      } else if (sessionState == Cobrowse.State.INACTIVE) {
        coBrowseUI.showCoBrowseConfirmation()
      }
    }
  }

  fun showScreenshotConfirm(fragmentManager: FragmentManager?) {
    // A null FragmentManager makes this a no-op through the safe calls.
    fragmentManager
      ?.beginTransaction()
      ?.add(ScreenshotConfirmDialogFragment(), "ScreenshotConfirmDialogFragment")
      ?.commit()
  }
}
