package com.dalratix.docv.capturesdk.common.view.model

import androidx.annotation.DrawableRes

/** A button of the preview: its text, colours and an optional image at its end. */
data class PreviewButtonModel(
    val text: String,
    val textColor: String,
    @DrawableRes val rightImageResource: Int?,
    val backgroundColor: String
)
