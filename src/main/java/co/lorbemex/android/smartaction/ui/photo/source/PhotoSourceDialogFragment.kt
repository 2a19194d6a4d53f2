package co.lorbemex.android.smartaction.ui.photo.source

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.routers.SmartActionRouter
import co.lorbemex.android.smartaction.ui.photo.selected.PhotoSelectedDialogFragment
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Asks where the photos come from: the camera or the library. "TAKE_PHOTO" or
 * "SELECT_PHOTO_FROM_LIBRARY" in "ujet_smart_action_type" opens that source at once. Picked photos
 * go to the upload repository and the selected photos dialog follows; a cancelled pick cancels
 * the request.
 */
internal class PhotoSourceDialogFragment @Keep constructor() : BaseDialogFragment() {

    private var smartActionType: String = ""
    private var sourceOpened = false

    private val pickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                onPhotosPicked(result.data)
            } else {
                onCancelClicked()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smartActionType = arguments?.getString("ujet_smart_action_type", "") ?: ""
        sourceOpened = savedInstanceState != null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.layout = R.layout.ujet_dialog_photo_source
        builder.title = builder.context.getString(R.string.ujet_photo_title)
        val dialog = builder.cancelable(false).build()
        dialog.findViewById<FancyButton>(R.id.take_photo_button)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { openCamera() }
        }
        dialog.findViewById<FancyButton>(R.id.select_photo_button)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { openLibrary() }
        }
        dialog.findViewById<FancyButton>(R.id.cancel_button)?.let {
            UjetViewStyler.styleInvertedButton(ujetStyle, it)
            it.setOnClickListener { onCancelClicked() }
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        if (sourceOpened) return
        sourceOpened = true
        when (smartActionType) {
            "TAKE_PHOTO" -> openCamera()
            "SELECT_PHOTO_FROM_LIBRARY" -> openLibrary()
        }
    }

    private fun openCamera() {
        pickLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }

    private fun openLibrary() {
        pickLauncher.launch(
            Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        )
    }

    private fun onPhotosPicked(data: Intent?) {
        val context = context ?: return
        UjetInternal.getCurrentUploadRepository(context).addPhotosFromIntent(data, PHOTO_LIMIT)
        val fragment = PhotoSelectedDialogFragment()
        fragment.arguments = Bundle().apply { putString("ujet_smart_action_type", smartActionType) }
        fragment.show(parentFragmentManager, "PhotoSelectedDialogFragment")
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked() {
        SmartActionManager.cancelSmartActionRequest("photo")
        dismissAllowingStateLoss()
        SmartActionRouter.clearSmartAction(activity ?: return)
    }

    companion object {
        private const val PHOTO_LIMIT = 4
    }
}
