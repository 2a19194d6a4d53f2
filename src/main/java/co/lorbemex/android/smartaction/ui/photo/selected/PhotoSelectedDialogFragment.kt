/*
 * Shows the photos picked for a photo smart action in a grid and lets the user send them, remove
 * single ones, or go back to choose a photo source. The presenter computes the photo list from the
 * upload repository on each access, and the adapter always reads that list, so `refreshGrid` only
 * needs `notifyDataSetChanged`. The presenter drives this dialog through `updateButtons`,
 * `setAddMoreEnabled` and `onSelectionFinished`. View references are created in `onCreateDialog`
 * and released in `onDestroyView`.
 */
package co.lorbemex.android.smartaction.ui.photo.selected

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.BottomSheetUtil
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.clean.presentation.psa.PsaPresenter
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.graffiti.Graffiti
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.extensions.configure
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.routers.SmartActionRouter
import co.lorbemex.android.smartaction.ui.photo.source.PhotoSourceDialogFragment
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil

internal class PhotoSelectedDialogFragment @Keep constructor() :
    BaseDialogFragment(),
    PhotoSelectedContract.View {

    private var presenter: PhotoSelectedPresenter? = null
    private var imageAdapter: ImageAdapter? = null
    private var sendButton: FancyButton? = null
    private var addMoreButton: FancyButton? = null
    private var gridView: GridView? = null
    /**
     * Stays empty when no argument was given, and is forwarded unchanged to
     * `PhotoSourceDialogFragment`.
     */
    private var smartActionType: String = ""

    /**
     * The dialog is always dismissed. Only `okToExit` true, which comes from the presenter's
     * `finish`, also clears the smart action; the false path from `onCancelClick` keeps the action
     * alive for the source dialog. Without an activity it stops after dismissing.
     */
    override fun onSelectionFinished(okToExit: Boolean) {
        dismiss()
        if (okToExit) {
            SmartActionRouter.clearSmartAction(activity ?: return)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a context the presenter stays null, so every handler below that uses
        // `presenter?.let` does nothing.
        val context = context ?: return

        arguments?.let {
            smartActionType = it.getString("ujet_smart_action_type", "")
        }

        presenter = PhotoSelectedPresenter(
            repository = UjetInternal.getCurrentUploadRepository(context),
            view = this,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = DialogBuilderImpl(this, ujetStyle)
            .apply {
                layout = R.layout.ujet_dialog_selected_photo
                title = context.resources.getString(R.string.ujet_photo_title)
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            }

        // A non-cancelable dialog cannot be dismissed by back or an outside touch, so the user has
        // to leave through one of its buttons.
        val dialog = builder.cancelable(false).configure(context).build()

        // Without a context the dialog is returned with no buttons styled and no grid adapter set.
        val ctx = context ?: return dialog

        sendButton = dialog.findViewById(R.id.send)
        sendButton?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
        }

        addMoreButton = dialog.findViewById(R.id.add_more)
        addMoreButton?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
        }
        // The add-more button goes through `onCancelClick`, which closes this dialog and reopens
        // the photo source dialog.
        addMoreButton?.setOnClickListener { onCancelClick(it) }

        val gridView = dialog.findViewById<GridView>(R.id.grid_view)
        val albumAdapter = ImageAdapter(ctx)
        gridView.adapter = albumAdapter
        // In landscape the grid uses four columns with no horizontal spacing.
        if (Degrees.isLandscape(Degrees.getDisplayRotation(ctx))) {
            gridView.numColumns = 4
            gridView.horizontalSpacing = 0
        }
        this.gridView = gridView
        imageAdapter = albumAdapter

        return dialog
    }

    /**
     * When photos exist, the send button is styled as primary, reads Send, and sends. When none
     * are left it is inverted, reads Cancel, and routes to `onAddMoreClick`, which cancels the
     * photo request and finishes.
     */
    override fun updateButtons(enabled: Boolean) {
        val context = context ?: return
        if (enabled) {
            sendButton?.let { UjetViewStyler.stylePrimaryButton(ujetStyle, it) }
            sendButton?.text = context.getString(R.string.ujet_common_send)
            sendButton?.setOnClickListener { onSendClick(it) }
        } else {
            sendButton?.let { UjetViewStyler.styleInvertedButton(ujetStyle, it) }
            sendButton?.text = context.getString(R.string.ujet_common_cancel)
            sendButton?.setOnClickListener { onAddMoreClick(it) }
        }
    }

    override fun setAddMoreEnabled(enabled: Boolean) {
        addMoreButton?.isEnabled = enabled
    }

    override fun showPhotoSourceDialog() {
        val fragment = PhotoSourceDialogFragment()
        val bundle = Bundle()
        bundle.putString("ujet_smart_action_type", smartActionType)
        fragment.arguments = bundle
        fragment.show(parentFragmentManager, "PhotoSourceDialogFragment")
    }

    override fun refreshGrid() {
        imageAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        gridView = null
        sendButton = null
        addMoreButton = null
    }

    override fun onResume() {
        super.onResume()
        // The presenter finishes at once when there is no repository; otherwise it recomputes
        // button states from the stored photos.
        presenter?.onResume()
    }

    override fun requestPhotoSource() {
        presenter?.let {
            // Does the same as `onAddMoreClick`: it cancels the pending photo request and finishes
            // through the presenter.
            SmartActionManager.cancelSmartActionRequest("photo")
            it.finish()
        }
    }

    private fun onSendClick(view: View) {
        presenter?.let {
            if (it.selectedPhotos.size == 0) {
                Logger.debug("No photo to send")
                return
            }

            val uploadRepository: UploadRepository? = it.repository
            if (uploadRepository != null) {
                val selectedStatus = MediaFile.Status.Selected
                val pendingStatus = MediaFile.Status.Pending
                val photosType = MediaFile.Type.Photo

                // The repository is reloaded first so the loop changes the current stored state,
                // and `save` then persists it. For example, two Selected photos become Pending, so
                // the presenter's `finish`, which removes only Selected entries, leaves them in
                // the repository.
                uploadRepository.load()
                for (mediaFile in uploadRepository.mediaFiles) {
                    if (mediaFile.type == photosType && mediaFile.status === selectedStatus) {
                        mediaFile.status = pendingStatus
                    }
                }
                uploadRepository.save()
            }
            // Runs after the status change, so the photos are already Pending when the result is
            // sent; the media sent flag is passed as false.
            SmartActionResultsDelegate.sendMediaFile(
                MediaFile.Type.Photo,
                false,
                SmartActionManager.smartActionResultCallback as PsaPresenter?,
            )
            BottomSheetUtil.onMediaSent()
            it.finish()
        }
    }

    private fun onAddMoreClick(view: View) {
        presenter?.let {
            SmartActionManager.cancelSmartActionRequest("photo")
            it.finish()
        }
    }

    private fun onCancelClick(view: View) {
        presenter?.let {
            // Acts only while the view is active. Closing with false dismisses this dialog without
            // clearing the smart action, and the source dialog is then opened so more photos can
            // be added.
            if (it.view.isActive) {
                val contractView = it.view
                contractView.onSelectionFinished(false)
                contractView.showPhotoSourceDialog()
            }
        }
    }

    private inner class ImageAdapter constructor(context: Context) : BaseAdapter() {

        private val context: Context = context
        private val inflater: LayoutInflater =
            context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            // Each call rebuilds the list from the repository, so the count follows the stored
            // state; it is 0 when there is no presenter or no repository.
            return presenter?.selectedPhotos?.size ?: 0
        }

        override fun getItem(position: Int): Any? {
            return presenter?.selectedPhotos?.get(position)
        }

        override fun getItemId(position: Int): Long {
            // The photo's `localId` serves as the item id, with 0 when it is missing.
            return presenter?.selectedPhotos?.get(position)?.localId?.toLong() ?: 0L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView: View? = convertView
            val holder: ViewHolder
            if (convertView == null) {
                // Inflated without a parent and given square params sized to the grid's column
                // width. If the grid view has already been released, the params are set to null.
                convertView = inflater.inflate(R.layout.ujet_layout_photo_request, null) as RelativeLayout

                convertView.layoutParams = gridView?.let {
                    val rowSize = it.columnWidth
                    AbsListView.LayoutParams(rowSize, rowSize, ViewGroup.LayoutParams.MATCH_PARENT)
                }

                holder = ViewHolder()
                holder.thumbnail = convertView.findViewById(R.id.imageView)
                holder.removeButton = convertView.findViewById(R.id.removeButton)
                // Each recycled cell keeps its own listener, and its target is reassigned on every
                // bind, so a reused cell removes the photo it currently shows.
                holder.listener = RemoveClickListener(adapter = this)
                holder.removeButton?.setOnClickListener(holder.listener)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val mf = presenter?.selectedPhotos?.get(position) ?: return convertView
            // The listener stores the photo's `localId`, not the adapter index, and falls back to
            // 0. That value is what `sendMediaToSmartAction` receives.
            holder.listener?.position = mf.localId ?: 0

            holder.thumbnail?.let {
                // In landscape the thumbnail is forced to a 130 dp square centered in its cell.
                if (Degrees.isLandscape(Degrees.getDisplayRotation(context))) {
                    val thumbnailParams = it.layoutParams

                    thumbnailParams.height = DesignUtil.dpToPx(context = context, dp = 130).toInt()
                    thumbnailParams.width = DesignUtil.dpToPx(context = context, dp = 130).toInt()
                    (thumbnailParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    it.layoutParams = thumbnailParams
                }

                // The disk cache is off, so the thumbnail file is decoded again rather than served
                // from the loader's disk cache.
                Graffiti.with(context)
                    .from(mf.thumbnailFilename)
                    .diskCache(false)
                    .into(it)

                it.contentDescription = mf.originalFilename
                AccessibilityUtil.addImageRole(it)
            }

            return convertView
        }
    }

    /**
     * On click it passes the stored `localId` to `SmartActionManager`, then lets the presenter
     * recompute the buttons and refresh the grid. It finally notifies its own adapter, which
     * happens even when there is no presenter.
     */
    private inner class RemoveClickListener constructor(private val adapter: ImageAdapter) :
        View.OnClickListener {

        var position: Int = 0

        override fun onClick(v: View) {
            presenter?.let {
                val type = SmartActionType.PHOTO
                val position = position
                SmartActionManager.sendMediaToSmartAction(type, position)

                it.updateState()

                if (it.view.isActive) {
                    it.view.refreshGrid()
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    private inner class ViewHolder {
        var thumbnail: ImageView? = null
        var removeButton: ImageButton? = null
        var listener: RemoveClickListener? = null
    }
}
