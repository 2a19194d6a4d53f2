/*
 * A RecyclerView adapter that shows a chat message's media files as image tiles, each inflated
 * from ujet_layout_media_item. Binding happens only when the externally set thumbnails list covers
 * the position. Each holder then sets the scale type, the optional play and duration overlay and
 * click handling, and passes image loading to ChatMediaUtil.bindImageAttachment with that
 * position's thumbnail. Clicks report the holder's adapter position to mediaClickedCallback when
 * one is given.
 */
package co.lorbemex.android.app.chat

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.viewholders.MediaClickedCallback
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.ui.util.DesignUtil
import com.fullstory.FS

internal class AttachmentsAdapter constructor(
    private val context: Context,
    private val mediaFiles: ArrayList<MediaFile>,
    private val scale: Float,
    private val timestamp: TextView,
    private val mediaClickedCallback: MediaClickedCallback?,
    private val showMediaControls: Boolean,
    private val maxSize: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 10dp converted to pixels, used as the top gap for tiles at position 3 and later.
     */
    private val imageMargin: Int = DesignUtil.dpToPx(context, 10).toInt()

    /**
     * One thumbnail per media position; until this is set and long enough, onBindViewHolder leaves
     * holders unbound.
     */
    var thumbnails: ArrayList<Bitmap?>? = null

    override fun getItemCount(): Int {
        return mediaFiles.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageViewHolder = holder as ImageViewHolder
        // Both bounds are checked so that the thumbnails lookup in bind stays inside both lists.
        if (thumbnails != null && position < thumbnails!!.size && position < mediaFiles.size) {
            imageViewHolder.bind(mediaFiles[position], position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ujet_layout_media_item,
                parent, false)
        return ImageViewHolder(view)
    }

    internal inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView? = view.findViewById(R.id.media_image_view)
        val playButton: ImageButton? = view.findViewById(R.id.media_play_button)
        private val overlayView: RelativeLayout? = view.findViewById(R.id.media_overlay_view)
        private val durationView: TextView? = view.findViewById(R.id.media_duration)
        /**
         * Fixed when the holder is created, from the list size at that moment.
         */
        private val multipleMedia = mediaFiles.size > 1

        init {
            if (showMediaControls && imageView != null) {
                // The listener removes itself on the first layout, so the overlay is centred once
                // per holder from measured sizes; for example, a 200 px wide image with a 60 px
                // wide overlay gives 70 px left and right margins.
                imageView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        imageView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        val overlayHorizontalCenter = (imageView.width - (overlayView?.width ?: 0)) / 2
                        val overlayVerticalCenter = (imageView.height - (overlayView?.height ?: 0)) / 2
                        overlayView?.let {
                            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                            lp.setMargins(overlayHorizontalCenter, overlayVerticalCenter,
                                    overlayHorizontalCenter, overlayVerticalCenter)
                            it.layoutParams = lp
                        }
                    }
                })
            }
        }

        fun bind(mediaFile: MediaFile, position: Int) {
            // With several tiles each image stretches to fill its cell; a single image keeps its
            // aspect ratio and aligns to the start.
            imageView?.scaleType = if (multipleMedia) {
                ImageView.ScaleType.FIT_XY
            } else {
                ImageView.ScaleType.FIT_START
            }

            if (showMediaControls) {
                overlayView?.visibility = View.VISIBLE
                // The duration is shown only when there is exactly one media file.
                durationView?.visibility = if (mediaFiles.size == 1) View.VISIBLE else View.GONE
                durationView?.text = mediaFile.duration

                playButton?.let {
                    val size: Int
                    val resId: Int
                    // Different size and play button image for when multiple media is shown
                    if (mediaFiles.size >= 2) {
                        // The multi-media button becomes a fixed 15dp square, while the
                        // single-media button keeps its drawable's own size.
                        size = DesignUtil.dpToPx(context, 15).toInt()
                        resId = R.drawable.ujet_chat_multi_media_play_button
                    } else {
                        size = ViewGroup.LayoutParams.WRAP_CONTENT
                        resId = R.drawable.ujet_chat_single_media_play_button
                    }
                    val lp: ViewGroup.LayoutParams = it.layoutParams
                    lp.height = size
                    lp.width = size
                    it.layoutParams = lp

                    FS.Resources_setImageResource(it, resId)
                    // adapterPosition is read when the click happens, not at bind time, so the
                    // callback gets the holder's current position.
                    it.setOnClickListener { mediaClickedCallback?.onMediaClicked(adapterPosition) }
                }
            } else {
                overlayView?.visibility = View.GONE
            }
            imageView?.setOnClickListener { mediaClickedCallback?.onMediaClicked(adapterPosition) }
            val bitmap = thumbnails?.get(position)
            ChatMediaUtil.bindImageAttachment(this, mediaFile, bitmap, scale, adapterPosition, timestamp,
                    multipleMedia, maxSize, showMediaControls)
            // Add top margin to views after the first row
            if (position >= 3) {
                // Positions 0 to 2 are not changed here, so they keep whatever top margin their
                // layout params already hold.
                imageView?.let {
                    val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = imageMargin
                    it.layoutParams = lp
                }
            }
        }
    }
}
