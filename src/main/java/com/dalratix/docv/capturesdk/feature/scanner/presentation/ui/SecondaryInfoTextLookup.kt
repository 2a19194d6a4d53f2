/*
 * Looks up the secondary info text view inside InfoLayout's content view, returning null if not
 * found.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.widget.TextView
import com.dalratix.docv.capturesdk.R

internal class SecondaryInfoTextLookup(
    val layout: InfoLayout
) : () -> TextView? {
    override fun invoke(): TextView? = layout.contentView.findViewById(R.id.tvSecondaryInfo)
}
