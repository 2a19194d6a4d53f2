/*
 * Inflates the info layout resource against the given InfoLayout for layout params only; the
 * returned view is not attached, so the caller adds it.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.dalratix.docv.capturesdk.R

internal class InfoLayoutInflater(
    private val context: Context,
    private val layout: InfoLayout
) : () -> View {
    override fun invoke(): View =
        LayoutInflater.from(context).inflate(R.layout.dalratix_info_layout, layout, false)
}
