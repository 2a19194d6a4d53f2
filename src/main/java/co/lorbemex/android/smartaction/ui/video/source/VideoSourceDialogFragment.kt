package co.lorbemex.android.smartaction.ui.video.source

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.common.TaskCallback
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.routers.SmartActionRouter
import co.lorbemex.android.smartaction.ui.video.preview.VideoPreviewDialogFragment
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import java.io.File

/**
 * Asks where the video comes from: the camera or the library. The picked video is copied to the
 * cache, added to the upload repository and previewed; a cancelled pick cancels the request.
 */
class VideoSourceDialogFragment @Keep constructor() : BaseDialogFragment() {

    private val pickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                onVideoPicked(uri)
            } else {
                onCancelClicked()
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.layout = R.layout.ujet_dialog_video_source
        builder.title = builder.context.getString(R.string.ujet_video_title)
        val dialog = builder.cancelable(false).build()
        dialog.findViewById<FancyButton>(R.id.record_video_button)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { pickLauncher.launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE)) }
        }
        dialog.findViewById<FancyButton>(R.id.select_video_button)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { pickLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("video/*")) }
        }
        dialog.findViewById<FancyButton>(R.id.cancel_button)?.let {
            UjetViewStyler.styleInvertedButton(ujetStyle, it)
            it.setOnClickListener { onCancelClicked() }
        }
        return dialog
    }

    private fun onVideoPicked(uri: Uri) {
        val context = context ?: return
        val uploadRepository = UjetInternal.getCurrentUploadRepository(context)
        val title = uploadRepository.getDisplayName(uri)
        val file = File(context.cacheDir, "video_${title ?: "video.mp4"}")
        try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        } catch (e: Exception) {
            Logger.warningWithThrowable(e, "Couldn't read the picked video")
        }
        val fragmentManager = parentFragmentManager
        uploadRepository.addVideo(file.absolutePath, title, true, object : TaskCallback<Int> {
            override fun onTaskSuccess(result: Int) {
                VideoPreviewDialogFragment().show(fragmentManager, "VideoPreviewDialogFragment")
                dismissAllowingStateLoss()
            }

            override fun onTaskFailure() {
                onCancelClicked()
            }
        })
    }

    private fun onCancelClicked() {
        SmartActionManager.cancelSmartActionRequest("video")
        dismissAllowingStateLoss()
        SmartActionRouter.clearSmartAction(activity ?: return)
    }
}
