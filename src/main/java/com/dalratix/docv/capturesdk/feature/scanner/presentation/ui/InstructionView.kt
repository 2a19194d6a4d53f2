package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The instruction text of the scanner screen. */
class InstructionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var keepSteady = false

    fun showInstruction(text: String) {
        keepSteady = false
        this.text = text
    }

    fun showKeepSteady(text: String) {
        keepSteady = true
        this.text = text
    }

    fun isShowingKeepSteady(): Boolean = keepSteady
}
