package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.common.view.model.PreviewButtonModel

/** The preview of the captured picture, with its status and its submit and retake buttons. */
class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val previewImage: ImageView
    val previewBottomView: PreviewBottomView
    private val statusText: TextView
    private val statusIcon: ImageView
    private val submitButton: Button
    private val retakeButton: Button

    var onSubmit: () -> Unit = {}
    var onRetake: () -> Unit = {}

    init {
        orientation = VERTICAL
        // the picture takes the room the bottom part leaves
        LayoutInflater.from(context).inflate(R.layout.dalratix_preview_view, this, true)
        getChildAt(0).layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        previewImage = findViewById(R.id.imgPreview)
        previewImage.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        previewBottomView = PreviewBottomView(context)
        addView(previewBottomView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        statusText = previewBottomView.findViewById(R.id.tv_progress)
        statusIcon = previewBottomView.findViewById(R.id.img_status_status)
        submitButton = previewBottomView.findViewById(R.id.btn_continue)
        retakeButton = previewBottomView.findViewById(R.id.btn_retake)
        submitButton.setOnClickListener { onSubmit() }
        retakeButton.setOnClickListener { onRetake() }
    }

    /** Upload under way: the status text shows [message] and the buttons are hidden. */
    fun showProgress(message: String) {
        statusText.text = message
        submitButton.visibility = View.GONE
        retakeButton.visibility = View.GONE
    }

    fun showSuccess(message: String) {
        statusText.text = message
    }

    fun showResultIcon(backgroundColor: String, color: String, @DrawableRes icon: Int) {
        statusIcon.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(backgroundColor))
        }
        statusIcon.setImageResource(icon)
        statusIcon.setColorFilter(Color.parseColor(color))
        statusIcon.visibility = View.VISIBLE
    }

    /** A failed upload: [errorMessage] and the retry button drawn from [resultText]. */
    fun showResult(resultText: PreviewButtonModel, fragmentState: Any?, errorMessage: String) {
        previewBottomView.progressRow.visibility = View.GONE
        statusText.text = errorMessage
        submitButton.visibility = View.GONE
        retakeButton.text = resultText.text
        retakeButton.setTextColor(Color.parseColor(resultText.textColor))
        retakeButton.setBackgroundColor(Color.parseColor(resultText.backgroundColor))
        retakeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resultText.rightImageResource ?: 0, 0)
        retakeButton.visibility = View.VISIBLE
    }

    /** The preview's two buttons, before any upload. */
    fun showActions(submitText: String, retakeText: String) {
        previewBottomView.progressRow.visibility = View.GONE
        statusText.text = ""
        statusIcon.visibility = View.GONE
        submitButton.text = submitText
        retakeButton.text = retakeText
        submitButton.visibility = View.VISIBLE
        retakeButton.visibility = View.VISIBLE
    }
}
