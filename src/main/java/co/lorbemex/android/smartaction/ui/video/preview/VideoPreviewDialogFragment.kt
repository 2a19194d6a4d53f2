/*
 * Shows the thumbnail of the chosen video for a video smart action and lets the user send it,
 * remove it, pick another source or cancel. onCreate builds a VideoPreviewPresenter,
 * onCreateDialog wires the views, and every onResume asks the presenter to load the preview, which
 * calls back through the view contract methods. The button handlers live in the companion and take
 * the fragment; each reads its presenter and returns quietly when it is null. View references are
 * dropped in onDestroyView, so the view methods reach them through safe calls.
 */
package co.lorbemex.android.smartaction.ui.video.preview

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.clean.presentation.psa.PsaPresenter
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.util.ResizeTextAccessibilityUtil
import co.lorbemex.android.extensions.configure
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.routers.SmartActionRouter
import co.lorbemex.android.smartaction.ui.video.source.VideoSourceDialogFragment
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil

class VideoPreviewDialogFragment : BaseDialogFragment, VideoPreviewContract.View {

    private var previewImage: ImageView? = null
    private var sendButton: FancyButton? = null
    private var cancelButton: ImageButton? = null
    private var presenter: VideoPreviewPresenter? = null

    @Keep
    constructor(): super() {
        // default constructor
    }

    /**
     * Besides closing, clears the current smart action in the router, but only while attached to
     * an activity.
     */
    override fun dismissDialog() {
        dismiss()
        activity?.let {
            SmartActionRouter.clearSmartAction(it)
        }
    }

    /**
     * A null or empty path hides both the thumbnail and the remove button, which gives the empty
     * state after removal. Otherwise the bitmap is decoded from the thumbnail file path, and the
     * trimmed file name becomes its content description.
     */
    override fun showPreview(path: String?, description: String?) {
        if (path == null || path.isEmpty()) {
            cancelButton?.visibility = View.GONE
            previewImage?.visibility = View.GONE
        } else {
            if (cancelButton != null) cancelButton?.visibility = View.VISIBLE
            if (previewImage != null) previewImage?.visibility = View.VISIBLE
            if (previewImage != null) previewImage?.contentDescription = description
            if (previewImage != null) previewImage?.setImageDrawable(
                BitmapDrawable(
                    resources,
                    path
                )
            )
        }
    }

    /**
     * Replaces this dialog with the source picker, only while added and with a fragment manager.
     * Dismissing with state loss allowed lets the swap proceed even after state has been saved.
     */
    override fun showVideoSourceDialog() {
        val fragment = VideoSourceDialogFragment()
        val fragmentManager = fragmentManager
        if (isAdded && fragmentManager != null) {
            dismissAllowingStateLoss()
            fragmentManager.beginTransaction()
                .add(fragment, "VideoSourceDialogFragment")
                .commit()
        }
    }

    /**
     * Cancels the video request, deletes all stored videos and notifies callbacks before closing;
     * it does nothing if onCreate could not build a presenter.
     */
    override fun discardVideo() {
        val presenter = this.presenter ?: return
        SmartActionManager.cancelSmartActionRequest("video")
        presenter.deleteVideos()
        SmartActionManager.sendSmartActionCallbacks()
        if (presenter.view.isActive) {
            presenter.view.dismissDialog()
        }
    }

    /**
     * After removal, the primary button becomes a cancel button so the user can leave without a
     * video; the new listener replaces the send listener.
     */
    override fun showCancelButton() {
        val context = activity ?: return
        sendButton?.text = context.getString(R.string.ujet_common_cancel)
        sendButton?.setOnClickListener { v ->
            onCancelClicked(this@VideoPreviewDialogFragment, v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an activity the upload repository can't be reached, so the dialog dismisses
        // itself and returns early, leaving presenter null.
        presenter = activity?.let {
            VideoPreviewPresenter(UjetInternal.getCurrentUploadRepository(it), this)
        } ?: run {
            dismiss()
            return
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = DialogBuilderImpl(this, ujetStyle)
        builder.layout = R.layout.ujet_dialog_video_preview
        builder.title = builder.context.resources.getString(R.string.ujet_video_title)
        builder.description = builder.context.resources.getString(R.string.ujet_video_preview_description)
        // Caps the height at the screen height minus the top margin: a 1920 px screen with a 96 px
        // margin gives 1824. With no activity the cap is 0.
        builder.maxHeight = activity?.let {
            val dm = DesignUtil.getDisplayMetrics(it)
            (dm.heightPixels - resources.getDimension(co.lorbemex.android.ui.R.dimen.ujet_dialog_top_margin).toInt()) / 1.0f
        }?.toInt() ?: 0
        builder.gravity = Gravity.CENTER

        val dialog = builder.setCancelable(false).configure(context).build()

        val removeButton = dialog.findViewById<ImageButton>(R.id.cancel_button)
        removeButton?.run {
            contentDescription = getString(R.string.ujet_email_attachments_remove_alert_message)
            if (ResizeTextAccessibilityUtil.isLargeTextAccessibilityEnabled(context)) {
                // Layout params must be assigned back for the margin change to trigger a new
                // layout.
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = 0
                this.layoutParams = layoutParams
            }
            setOnClickListener { v ->
                onRemoveClicked(this@VideoPreviewDialogFragment, v)
            }
        }
        // Kept as cancelButton so showPreview can hide it together with the thumbnail and onResume
        // can move it in landscape.
        cancelButton = removeButton

        previewImage = dialog.findViewById(R.id.video_preview)

        val selectAgainButton = dialog.findViewById<FancyButton>(R.id.select_again)
        val style = ujetStyle
        if (selectAgainButton != null) {
            UjetViewStyler.styleInvertedButton(style, selectAgainButton)
        }
        selectAgainButton.setOnClickListener { v ->
            onSelectAgainClicked(this, v)
        }

        // Styled as the primary action; showCancelButton may later relabel it and swap its
        // listener.
        sendButton = dialog.findViewById<FancyButton>(R.id.send)?.also { send ->
            UjetViewStyler.stylePrimaryButton(ujetStyle, send)
            send.setOnClickListener { v ->
                onSendClicked(this, v)
            }
        }

        val context = dialog.context
        // With large text in landscape, the preview container gets a 10 dp bottom margin,
        // converted to pixels for the container's context.
        if (ResizeTextAccessibilityUtil.isLargeTextAccessibilityEnabled(context)
            && Degrees.isLandscape(Degrees.getDisplayRotation(getContext()))
        ) {
            val videoPreviewContainer =
                dialog.findViewById<View>(R.id.video_preview_container) as RelativeLayout
            val layoutParams = videoPreviewContainer.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = DesignUtil.dpToPx(videoPreviewContainer.context, 10).toInt()
            videoPreviewContainer.layoutParams = layoutParams
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        previewImage = null
        sendButton = null
        cancelButton = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen shows a newly chosen video, or
        // closes the dialog if no video is left.
        presenter?.loadPreview()

        if (Degrees.isLandscape(Degrees.getDisplayRotation(context))) {
            // Pin the remove button to the preview's end edge and crop the preview
            if (cancelButton != null) {
                var layoutParams =
                    cancelButton?.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = 0
                layoutParams.rightMargin = 0
                cancelButton?.layoutParams = layoutParams

                // The second cast assumes the button sits in a RelativeLayout; it edits the same
                // params object the margins were just set on.
                layoutParams =
                    cancelButton?.layoutParams as RelativeLayout.LayoutParams
                // Both parent-edge rules are removed so that the new ALIGN_END rule alone decides
                // the button's horizontal position.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.video_preview)
                cancelButton?.layoutParams = layoutParams
            }
            if (previewImage != null) previewImage?.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    companion object {

        /**
         * Deletes all videos but keeps the dialog open, now empty, with the send button turned
         * into cancel.
         */
        private fun onRemoveClicked(fragment: VideoPreviewDialogFragment, view: View) {
            val presenter = fragment.presenter ?: return
            presenter.deleteVideos()
            if (presenter.view.isActive) {
                presenter.view.showPreview(null, null)
                presenter.view.showCancelButton()
            }
        }

        /**
         * Clears the current videos before opening the source picker, so the new choice starts
         * from an empty repository.
         */
        private fun onSelectAgainClicked(fragment: VideoPreviewDialogFragment, view: View) {
            val presenter = fragment.presenter ?: return
            presenter.deleteVideos()
            if (presenter.view.isActive) {
                presenter.view.showVideoSourceDialog()
            }
        }

        /**
         * Marks the previewed video as Pending in the presenter's repository (a null currentMedia
         * makes the loop a no-op), then asks the manager's result callback to send a video and
         * closes the dialog.
         */
        private fun onSendClicked(fragment: VideoPreviewDialogFragment, view: View) {
            val presenter = fragment.presenter ?: return

            val currentMedia = presenter.currentMedia

            presenter.uploadRepository?.run {
                val targetMedias = listOfNotNull(currentMedia)
                load()
                for (mediaFile in targetMedias) {
                    mediaFile.status = MediaFile.Status.Pending
                }
                save()
            }

            // The callback is cast to PsaPresenter, so it must hold a PsaPresenter or null, or the
            // cast throws.
            SmartActionResultsDelegate.sendMediaFile(
                MediaFile.Type.Video,
                false,
                SmartActionManager.smartActionResultCallback as PsaPresenter?
            )

            if (presenter.view.isActive) {
                presenter.view.dismissDialog()
            }
        }

        /**
         * Same steps as discardVideo, triggered by the relabelled send button.
         */
        private fun onCancelClicked(fragment: VideoPreviewDialogFragment, view: View) {
            val presenter = fragment.presenter ?: return
            SmartActionManager.cancelSmartActionRequest("video")
            presenter.deleteVideos()
            SmartActionManager.sendSmartActionCallbacks()
            if (presenter.view.isActive) {
                presenter.view.dismissDialog()
            }
        }
    }
}
