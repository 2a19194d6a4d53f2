/*
 * Works out pixel sizes for chat media attachments, loads their preview bitmaps, and styles the
 * download icon and progress views in chat rows. getThumbnailSize and getGridItemWidth derive
 * sizes from the display width and rotation. loadBitmapFromCacheFile uses those sizes to
 * downsample cached photos or extract video frames on the IO dispatcher, then hands one list back
 * to its callback. showDownloadProgress and showDownloadIcon toggle the same two views by ID.
 * updateDownloadStatusIcon swaps in a result drawable and, after three seconds, restores the
 * styling that styleDownloadAttachmentIconView applies. setAttachmentGridSize and setImageSize
 * size the RecyclerView using the same margin terms as getGridItemWidth.
 */
package co.lorbemex.android.app.chat

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.R
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.libs.graffiti.decoder.BitmapDecoder
import co.lorbemex.android.commons.libs.graffiti.decoder.DecodeOptions
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.commons.util.IOUtil
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.ui.extensions.setVisibility
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.util.DesignUtil
import co.lorbemex.android.ui.widgets.UjetProgressBar
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object ChatMediaUtil {

    /**
     * Returns a width-to-height pair as fractions of the screen width; only the landscape photo
     * case is square. For a 1080 px width: a portrait photo or video gets 412 x 515, a landscape
     * photo gets 508 x 508, and a landscape video gets 508 x 285.
     */
    internal fun getThumbnailSize(context: Context, type: MediaFile.Type?): Pair<Int, Int> {
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height: Int
        if (type == MediaFile.Type.Photo) {
            if (Degrees.isLandscape(Degrees.getDisplayRotation(context))) {
                height = (width * 0.4704).toInt()
                return height to height
            }
            val portraitWidth = (width * 0.3815).toInt()
            return portraitWidth to (width * 0.4769).toInt()
        } else {
            if (Degrees.isLandscape(Degrees.getDisplayRotation(context))) {
                return (width * 0.4704).toInt() to (width * 0.2639).toInt()
            }
            val portraitWidth = (width * 0.3815).toInt()
            return portraitWidth to (width * 0.4769).toInt()
        }
    }

    /**
     * Shows the download icon and hides the progress bar, the reverse of showDownloadProgress;
     * views missing from the row are skipped.
     */
    internal fun showDownloadIcon(itemView: View) {
        val iconView = itemView.findViewById<ImageView>(R.id.download_attachment_icon)
        val progressView = itemView.findViewById<UjetProgressBar>(R.id.progressBar)
        iconView?.setVisibility(true, View.VISIBLE, View.GONE)
        progressView?.setVisibility(false, View.VISIBLE, View.GONE)
    }

    /**
     * A null view leaves everything untouched; otherwise it applies the idle styling and wires
     * clicks to the callback, which does nothing by default.
     */
    internal fun initializeDownloadAttachmentIconView(
        iconView: ImageView?,
        ujetStyle: UjetStyle,
        onDownloadIconClicked: () -> Unit = {}
    ) {
        if (iconView == null) {
            return
        }
        styleDownloadAttachmentIconView(iconView, ujetStyle)
        iconView.setOnClickListener {
            onDownloadIconClicked.invoke()
        }
    }

    /**
     * Produces one entry per media file, in input order, and calls onBitmapReady once after all
     * files are handled; entries are null where no bitmap could be made. The work runs in the
     * owner's lifecycleScope, so it is cancelled with that lifecycle. Decoding and file reads
     * switch to Dispatchers.IO, and the callback returns on the scope's dispatcher.
     */
    internal fun loadBitmapFromCacheFile(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        mediaFiles: ArrayList<MediaFile>,
        onBitmapReady: (bitmaps: ArrayList<Bitmap>) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            // With more than one file, photos are sized for grid cells; a single photo is sized by
            // getThumbnailSize instead.
            val isMultiplePhotos = mediaFiles.size > 1
            val bitmaps = mediaFiles.mapTo(ArrayList<Bitmap?>()) { file ->
                val cacheFile = file.cacheFilePath?.let { File(it) }
                val type = file.type
                when (type) {
                    MediaFile.Type.Photo -> {
                        if (isMultiplePhotos) {
                            if (cacheFile != null) {
                                // A non-positive cell width becomes null, which skips the bounds
                                // pass, so the photo decodes at full size.
                                val gridItemWidth = getGridItemWidth(context, mediaFiles).let {
                                    if (it <= 0) {
                                        return@let null
                                    }
                                    it
                                }
                                withContext(Dispatchers.IO) {
                                    try {
                                        val inputStream = FileInputStream(cacheFile)
                                        val fileDescriptor = inputStream.fd
                                        val options = BitmapFactory.Options()
                                        gridItemWidth?.let {
                                            // The first pass only reads the image dimensions into
                                            // options, and these feed calculateInSampleSize.
                                            options.inJustDecodeBounds = true
                                            BitmapFactory.decodeFileDescriptor(
                                                fileDescriptor,
                                                null,
                                                options
                                            )
                                            options.inSampleSize =
                                                calculateInSampleSize(options, it, it)
                                        }
                                        options.inJustDecodeBounds = false

                                        val bitmap = BitmapFactory.decodeFileDescriptor(
                                            fileDescriptor, null, options
                                        ).run {
                                            // The stream is closed only after the second decode,
                                            // because both passes read through its descriptor.
                                            IOUtil.closeQuietly(inputStream)

                                            val decoder = BitmapDecoder(
                                                DecodeOptions()
                                            )
                                            // The downsampled bitmap and its source file go to
                                            // BitmapDecoder.rotate, and that method's result
                                            // becomes this entry.
                                            decoder.rotate(cacheFile, this)
                                        }

                                        bitmap
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            } else {
                                null
                            }
                        } else {
                            val (sampleWidth, sampleHeight) =
                                getThumbnailSize(context, type).run { first to second }
                            // A null or empty cache path yields a null entry without touching the
                            // disk.
                            val bitmap = file.cacheFilePath?.takeIf { it.isNotEmpty() }?.let { path ->
                                withContext(Dispatchers.IO) {
                                    try {
                                        val options = BitmapFactory.Options()
                                        options.inJustDecodeBounds = true
                                        BitmapFactory.decodeFile(
                                            path, options
                                        )
                                        options.inSampleSize = calculateInSampleSize(
                                            options, sampleWidth, sampleHeight
                                        )
                                        options.inJustDecodeBounds = false
                                        BitmapFactory.decodeFile(path, options)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        null
                                    }
                                }
                            }
                            bitmap
                        }
                    }
                    MediaFile.Type.Video -> {
                        // A video with no cache file gives null, and any exception during frame
                        // extraction also becomes a null entry.
                        cacheFile?.let {
                            try {
                                val (width, height) =
                                    getThumbnailSize(context, type).run { first to second }

                                val videoThumbnail = withContext(Dispatchers.IO) { loadVideoThumbnail(
                                    it,
                                    width,
                                    height
                                ) }
                                videoThumbnail
                            } catch (e: Exception) {
                                null
                            }
                        }
                    }
                    else -> null
                }
            }

            @Suppress("UNCHECKED_CAST")
            onBitmapReady(bitmaps as ArrayList<Bitmap>)
        }
    }

    /**
     * Divides the usable screen width among up to three columns. For 1, 2 and 3+ files gridSize is
     * 1, 2 and 3. For example, take 1080 px at 3 px per dp with three files: the margins are 90,
     * the icon is 84, plus 54 and 93, for 321 in all. Then (1080 - 321) / 3 gives 253. In
     * landscape, the cell is instead half the screen height minus the icon size.
     */
    internal fun getGridItemWidth(context: Context, mediaFiles: ArrayList<MediaFile>): Int {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels

        val gridSize = if (mediaFiles.size >= 3) {
            3
        } else {
            mediaFiles.size % 3
        }

        val marginSpace = DesignUtil.dpToPx(context, 10).toInt() * gridSize
        // Subtracting icon size from screen size.
        val iconSize = DesignUtil.dpToPx(context, 28).toInt()
        val subtractingSize = marginSpace + iconSize +
                DesignUtil.dpToPx(context, 18).toInt() +
                (width * 0.087).toInt()

        return when {
            Degrees.isLandscape(Degrees.getDisplayRotation(context)) -> displayMetrics.heightPixels / 2 - iconSize
            else -> {
                (width - subtractingSize) / gridSize
            }
        }
    }

    /**
     * Returns an empty string if the source cannot be read or an exception occurs. A missing
     * duration key formats as "0:00". The retriever is released in every case.
     */
    internal fun getVideoDuration(context: Context, file: File): String {
        var duration = ""
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(context, Uri.fromFile(file))
            val dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val milliseconds = dur?.toLong() ?: 0L
            duration = formatDuration(milliseconds)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }

        return duration
    }

    /**
     * Minutes are not capped at an hour, so 3,600,000 ms gives "60:00". For example, 65,000 ms
     * gives "1:05" and 754,000 ms gives "12:34"; two-digit minute padding only applies from ten
     * minutes up.
     */
    private fun formatDuration(milliseconds: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds)
        val seconds = (TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(
            minutes
        ))
        val pattern: String = if (minutes >= 10) {
            "%02d:%02d"
        } else {
            "%01d:%02d"
        }
        return String.format(Locale.getDefault(), pattern, minutes, seconds)
    }

    /**
     * On API 29 and up the platform builds the frame at the requested size; this call can throw,
     * and loadBitmapFromCacheFile catches that. Older versions use the MICRO_KIND thumbnail.
     * Either way, a non-null frame is scaled with filtering to exactly width x height, ignoring
     * its aspect ratio.
     */
    internal fun loadVideoThumbnail(
        cacheFile: File,
        width: Int,
        height: Int
    ): Bitmap? {
        val videoThumbnail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThumbnailUtils.createVideoThumbnail(cacheFile, Size(width, height), null)
        } else {
            ThumbnailUtils.createVideoThumbnail(
                cacheFile.absolutePath,
                MediaStore.Images.Thumbnails.MICRO_KIND
            )
        }

        return videoThumbnail?.let {
            Bitmap.createScaledBitmap(
                it, width, height, true
            )
        }
    }

    /**
     * Tints the progress bar with the accent color using SRC_IN. It then swaps the icon for the
     * progress bar before calling onOptionsClick, so the row already shows progress while the
     * listener runs.
     */
    internal fun showDownloadProgress(
        itemView: View,
        colorAccent: Int,
        callback: ChatAdapter.ChatItemClickListener?,
        mediaFiles: ArrayList<MediaFile>,
        position: Int,
        mediaType: String
    ) {
        val progressView = itemView.findViewById<UjetProgressBar>(R.id.progressBar)
        progressView?.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                colorAccent, BlendModeCompat.SRC_IN
            )
        val iconView = itemView.findViewById<ImageView>(R.id.download_attachment_icon)
        iconView?.setVisibility(false, View.VISIBLE, View.GONE)
        progressView?.setVisibility(true, View.VISIBLE, View.GONE)
        callback?.onOptionsClick(mediaFiles, position, mediaType)
    }

    /**
     * A null view is ignored. The current pixel width and height are captured before the padding
     * is cleared, then written back as fixed layout sizes. This keeps the result drawable the same
     * size as the styled icon, which otherwise uses WRAP_CONTENT.
     */
    internal fun updateDownloadStatusIcon(
        attachmentView: ImageView?,
        ujetStyle: UjetStyle,
        isDownloadSuccessful: Boolean
    ) {
        if (attachmentView == null) {
            return
        }

        val context = attachmentView.context
        // Tint, background and image are cleared so the success or error drawable shows in its own
        // colors.
        attachmentView.imageTintList = null

        attachmentView.background = null
        attachmentView.setImageResource(0)

        val width = attachmentView.width
        val height = attachmentView.height
        attachmentView.setPadding(0, 0, 0, 0)
        // Picks one of four drawables from two flags: success or error, each in a dark or light
        // variant.
        attachmentView.setImageResource(
            when {
                isDownloadSuccessful && ujetStyle.isDarkModeEnabled -> {
                    R.drawable.ujet_download_attachment_success_dark
                }
                isDownloadSuccessful -> {
                    R.drawable.ujet_download_attachment_success
                }
                ujetStyle.isDarkModeEnabled -> R.drawable.ujet_download_attachment_error_dark
                else -> R.drawable.ujet_download_attachment_error
            }
        )

        val layoutParams = attachmentView.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        attachmentView.layoutParams = layoutParams

        // After 3000 ms the icon, background, tint, padding and WRAP_CONTENT sizing are restored,
        // whatever state the download is in by then.
        MainLooper.postDelayed({
            styleDownloadAttachmentIconView(attachmentView, ujetStyle)
        }, 3000L)
    }

    /**
     * A null image view ends the call before any accessibility labels are added.
     */
    internal fun bindImageAttachment(
        viewHolder: AttachmentsAdapter.ImageViewHolder,
        mediaFile: MediaFile,
        bitmap: Bitmap?,
        cornerRadius: Float,
        roleColor: Int,
        timestamp: TextView,
        isMultipleMediaFiles: Boolean,
        thumbnailSize: Int,
        isVideo: Boolean
    ) {
        val imageView = viewHolder.imageView
        if (imageView == null) {
            return
        }
        val context = imageView.context

        var noPreviewAvailablePlaceholder = 0

        // With a bitmap, grid items get a square thumbnailSize with fully rounded corners. A
        // single item keeps the bitmap's own pixel size and uses
        // getBitmapWithLimitedRoundedCorners.
        bitmap?.let {
            val (width, height) = if (isMultipleMediaFiles) {
                thumbnailSize to thumbnailSize
            } else {
                it.width to it.height
            }
            val layoutParams = imageView.layoutParams
            layoutParams.height = height
            layoutParams.width = width
            imageView.layoutParams = layoutParams

            val decoder = BitmapDecoder(DecodeOptions())
            imageView.setImageBitmap(
                if (isMultipleMediaFiles) {
                    decoder.getRoundedCornerBitmap(it, cornerRadius.toInt())
                } else {
                    decoder.getBitmapWithLimitedRoundedCorners(it, cornerRadius)
                }
            )
        } ?: run {
            // Without a bitmap, only photo and video types get a placeholder. Any other type
            // leaves the view's image and size unchanged.
            when (mediaFile.type) {
                MediaFile.Type.Photo -> {
                    noPreviewAvailablePlaceholder = co.lorbemex.android.commons.R.drawable.ujet_file_image
                }
                MediaFile.Type.Video -> {
                    noPreviewAvailablePlaceholder = co.lorbemex.android.commons.R.drawable.ujet_file_video
                }
                else -> {}
            }
            if (noPreviewAvailablePlaceholder != 0) {
                if (mediaFile.type != null) {
                    val (width, height) = if (isMultipleMediaFiles) {
                        thumbnailSize to thumbnailSize
                    } else {
                        // A single placeholder is fixed at 480 x 270 px.
                        480 to 270
                    }

                    val layoutParams = imageView.layoutParams
                    layoutParams.height = height
                    layoutParams.width = width
                    imageView.layoutParams = layoutParams
                }
                viewHolder.imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageResource(noPreviewAvailablePlaceholder)
            }
        }

        imageView.contentDescription = mediaFile.filename

        // The role label passes roleColor as the adapterPosition argument. The only difference
        // between branches is whether the video or the image type string and flag are sent.
        val user = context.getString(R.string.ujet_chat_human_agent)
        if (isVideo) {
            val attachmentType = context.getString(R.string.ujet_chat_type_video)
            AccessibilityUtil.addChatUserRole(
                userRole = user,
                mainContainer = viewHolder.itemView,
                timestamp = timestamp,
                videoType = attachmentType,
                isVideo = true,
                adapterPosition = roleColor
            )
        } else {
            val attachmentType = context.getString(R.string.ujet_chat_type_image)
            AccessibilityUtil.addChatUserRole(
                userRole = user,
                mainContainer = viewHolder.itemView,
                timestamp = timestamp,
                imageType = attachmentType,
                isImage = true,
                adapterPosition = roleColor
            )
        }
    }

    /**
     * Sizes the list to fit whole grid cells of the given width, plus the 10 dp gaps. For example,
     * take 5 files, cells of 253 and a 30 px gap: gridSize is 3 and rows is (5 + 2) / 3 = 2. The
     * width becomes 3·253 + 90 = 849 and the height becomes 2·253 + 30 = 536.
     */
    internal fun setAttachmentGridSize(
        recyclerView: RecyclerView,
        mediaFiles: ArrayList<MediaFile>,
        width: Int
    ) {
        val gridSize = if (mediaFiles.size >= 3) {
            3
        } else {
            mediaFiles.size % 3
        }
        val context = recyclerView.context

        val horizontalMarginPx = DesignUtil.dpToPx(context, 10).toInt()
        val horizontalMarginSize = gridSize * horizontalMarginPx

        val rows = ((mediaFiles.size + 2) / 3)
        val verticalMarginSize = (rows - 1) * horizontalMarginPx
        when {
            mediaFiles.size > 1 -> {
                val layoutParams = recyclerView.layoutParams
                layoutParams?.width = gridSize * width + horizontalMarginSize
                layoutParams?.height = rows * width + verticalMarginSize
                recyclerView.layoutParams = layoutParams
            }
            mediaFiles.size == 1 -> {
                // A single attachment is sized as a 480 x 480 image instead of a grid; an empty
                // list leaves the layout alone.
                setImageSize(recyclerView, 480, 480)
            }
            else -> {
                // NoOp
            }
        }
    }

    /**
     * The subtracted width repeats the icon, extra and 0.087-of-width terms from getGridItemWidth,
     * with one margin. For example, take 540 px at 2 px per dp: 56 + 36 + 20 + 46 = 158. Since 540
     * - (158 + 480) is negative, the image width becomes 382 and the layout width becomes 402. The
     * height is used unchanged.
     */
    internal fun setImageSize(recyclerView: RecyclerView, width: Int, height: Int) {
        val context = recyclerView.context
        val screenWidth = context.resources.displayMetrics.widthPixels

        val marginPx = DesignUtil.dpToPx(context, 10).toInt()
        val subtractingSize = DesignUtil.dpToPx(context, 28).toInt() +
                DesignUtil.dpToPx(context, 18).toInt() + marginPx +
                (context.resources.displayMetrics.widthPixels * 0.087).toInt()
        // Shrinks the image when it does not fit into the remaining screen width.
        val imageWidth = if (screenWidth - (subtractingSize + width) < 0) {
            screenWidth - subtractingSize
        } else {
            width
        }

        val layoutParams = recyclerView.layoutParams
        layoutParams.width = imageWidth + marginPx
        layoutParams.height = height
        recyclerView.layoutParams = layoutParams
    }

    /**
     * Sets the idle look that updateDownloadStatusIcon restores later. Two rounded rectangles
     * share one stroke width and corner radius; one is filled with the primary background color
     * and the other with the text-focus color. DesignUtil.getStateListDrawable combines them.
     */
    internal fun styleDownloadAttachmentIconView(iconView: ImageView, style: UjetStyle) {
        val context = iconView.context

        val strokeWidth = context.resources.getDimensionPixelSize(
            co.lorbemex.android.ui.R.dimen.ujet_channel_button_stroke
        )

        val cornerRadius = context.resources.getDimensionPixelSize(
            co.lorbemex.android.ui.R.dimen.ujet_download_attachment_icon_corner_radius
        ).toFloat()

        val background = DesignUtil.getStateListDrawable(
            DesignUtil.createRoundedRectangleDrawable(
                style.primaryBackgroundColor,
                style.pickerSeparatorColor,
                strokeWidth, cornerRadius
            ),
            DesignUtil.createRoundedRectangleDrawable(
                style.textFocusBackgroundColor,
                style.pickerSeparatorColor,
                strokeWidth, cornerRadius
            )
        )
        iconView.background = background

        iconView.setImageResource(co.lorbemex.android.ui.R.drawable.ujet_download_attachment_icon)
        val colorRes = if (style.isDarkModeEnabled) {
            co.lorbemex.android.ui.R.color.ujet_attachment_download_icon_dark
        } else {
            co.lorbemex.android.ui.R.color.ujet_attachment_download_icon
        }
        val iconColor = ContextCompat.getColor(context, colorRes)

        // The disabled state is listed first because a ColorStateList uses the first matching
        // entry. The empty state set matches everything else. Disabled icons get the same color
        // with alpha 76 of 255.
        iconView.imageTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled) /* disabled */,
                intArrayOf() /* enabled */
            ),
            intArrayOf(ColorUtils.setAlphaComponent(iconColor, 76), iconColor)
        )

        val padding = DesignUtil.dpToPx(context, 10).toInt()
        iconView.setPadding(padding, padding, padding, padding)

        val layoutParams = iconView.layoutParams
        // WRAP_CONTENT undoes the fixed pixel size that updateDownloadStatusIcon applies.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        iconView.layoutParams = layoutParams
    }

    /**
     * Keeps the extension and the two characters before it, and drops characters from the end of
     * the stem until the text fits. For "holiday_photo.jpeg", i is 14, the end part is "o." and
     * the stem is "holiday_photo". The first attempt is "holiday_photo...o.jpeg", then
     * "holiday_phot...o.jpeg", and so on. The loop stops once the text fits or the stem is empty.
     */
    internal fun ellipsizeFileName(fileName: String, textLength: Int, textView: TextView): String {
        val extension = fileName.substringAfterLast('.', "")
        val i = fileName.lastIndexOf(extension)
        var newFileName: String
        val fileNameEnd = fileName.substring(i - 2, i)
        var subFileName = fileName.substring(0, i - 1)
        if (textView.paint.measureText(fileName) <= textLength) {
            newFileName = fileName
        } else {
            newFileName = "$subFileName...$fileNameEnd$extension"
            while (textView.paint.measureText(newFileName) > textLength && subFileName.isNotEmpty()) {
                subFileName = subFileName.substring(0, subFileName.length - 1)
                newFileName = "$subFileName...$fileNameEnd$extension"
            }
        }

        return newFileName
    }

    /**
     * Returns 1 when either requested size is null or the image already fits. Otherwise it takes
     * the smaller rounded ratio. For a 4000 x 3000 image and a 253 px cell, 3000 / 253 rounds to
     * 12 and 4000 / 253 rounds to 16, so the result is 12.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int?,
        reqHeight: Int?
    ): Int {
        val (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (reqWidth == null || reqHeight == null) {
            return 1
        }

        if (height > reqHeight || (width > reqWidth)) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat() / reqWidth.toFloat()).roundToInt()

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }

        return inSampleSize
    }
}
