/*
 * Looks up the info image view in the InfoLayout's content view, returning null if absent.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.widget.ImageView
import com.dalratix.docv.capturesdk.R

internal class InfoImageLookup(
    val layout: InfoLayout
) : () -> ImageView? {
    override fun invoke(): ImageView? = layout.contentView.findViewById(R.id.imgInfo)
}
