package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dalratix.docv.capturesdk.R

/** The bottom part of the preview: status, upload progress and the preview's buttons. */
class PreviewBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        LayoutInflater.from(context).inflate(R.layout.dalratix_preview_bottom_layout, this, true)
    }

    internal val progressRow: View = findViewById(R.id.cl_progress_view)
    private val progressBar: ProgressBar = findViewById(R.id.progress_indicator)
    private val uploadImageView: ImageView = findViewById(R.id.img_status_base)
    private val uploadText: TextView = findViewById(R.id.tvPhotoUpload)

    fun showUploadProgress(
        uploadString: String,
        uploadImage: Int,
        uploadProgressColor: Int,
        uploadProgressBackgroundColor: Int,
        previewFontColor: Int
    ) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(uploadProgressColor)
        progressBar.progressBackgroundTintList = ColorStateList.valueOf(uploadProgressBackgroundColor)
        progressBar.visibility = View.VISIBLE
        if (uploadImage == 0) {
            uploadImageView.visibility = View.GONE
        } else {
            uploadImageView.setImageResource(uploadImage)
            uploadImageView.visibility = View.VISIBLE
        }
        uploadText.text = uploadString
        uploadText.setTextColor(previewFontColor)
        progressRow.visibility = View.VISIBLE
    }

    fun showUploadComplete(text: String) {
        progressBar.visibility = View.GONE
        uploadText.text = text
        progressRow.visibility = View.VISIBLE
    }
}
