package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.common.utils.HelpUiData

/** The help content of the scanner's bottom sheet. */
class HelpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.dalratix_help_view, this, true)
    }

    fun bind(data: HelpUiData, onDismiss: () -> Unit) {
        findViewById<TextView>(R.id.tvInfoTitle).text = data.title
        val bullet = context.getString(R.string.help_bullet_icon_dalratix)
        findViewById<TextView>(R.id.tv_instruction).text = data.steps.joinToString("\n") { "$bullet $it" }
        findViewById<ImageView>(R.id.help_image_view).run {
            if (data.image == 0) {
                visibility = View.GONE
            } else {
                setImageResource(data.image)
                visibility = View.VISIBLE
            }
        }
        findViewById<Button>(R.id.btnClose).run {
            text = data.buttonText
            setOnClickListener { onDismiss() }
        }
    }
}
